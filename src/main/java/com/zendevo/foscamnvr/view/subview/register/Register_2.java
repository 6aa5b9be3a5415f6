/*
 * Shows the address that registration saved and lets the user either ask the cloud for a new
 * activation mail or send the typed code. Each request runs on its own thread through
 * RequestRunnable, which turns the cloud's JSON errorCode into a MessageCode and posts it to
 * Register_2Handler. The handler runs on the looper it was built on, clears resendThread, hides
 * the progress and shows a tip; a code that is accepted leads on to login. While resendThread is
 * not null a request is in flight, so both request buttons do nothing.
 */
package com.zendevo.foscamnvr.view.subview.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.common.Key_Value;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.util.CommonUtils;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;
import com.prisania.nvrviewer.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of registration: the account is activated with the code mailed to it; the mail can
 * be sent again, and the user goes on to the login screen.
 */
public class Register_2 extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "Register_2";
	/**
	 * Read from shared preferences in onActivityCreated; the worker sends it with both requests.
	 */
	private String strEmail;
	private String strZone;
	/**
	 * The application context, which the worker thread hands to CloudAPI.
	 */
	private Context appContext;
	/**
	 * Non-null from the tap that starts a request until its reply is handled or the screen stops;
	 * both request buttons check it.
	 */
	private Thread resendThread = null;
	/**
	 * Built with the fragment, so it binds to that thread's looper; it keeps the fragment only
	 * through a weak reference.
	 */
	private Register_2Handler currHandler = new Register_2Handler(this);

	/** Sends the activation mail again (code null) or activates the account with the code; arg1 1 for the code. */
	private class RequestRunnable implements Runnable {
		private final String code;

		RequestRunnable(String code) {
			this.code = code;
		}

		@Override
		public void run() {
			// A null code selects the resend request with the saved zone; any other code is sent
			// through CloudAPI.resetPassword with the mail.
			String strResult = code == null ? CloudAPI.resendActivationEmail(appContext, strEmail, EFosCloudZone.getZoneOf(strZone))
					: CloudAPI.resetPassword(appContext, strEmail, code);
			Logs.d(TAG, "result: " + strResult);
			// A null or empty reply keeps this unknown-error code, which the handler's default
			// branch reports.
			int what = MessageCode.CLOUD_UNKNOW_ERR;
			if (strResult != null && !"".equals(strResult)) {
				try {
					// A reply without errorCode throws here and becomes CLOUD_FAILED. The checks
					// below use contains and the first match wins, so an errorCode that holds one
					// of these codes inside a longer string still maps to it.
					String returnCode = new JSONObject(strResult).getString("errorCode");
					if (returnCode.equals("")) {
						what = MessageCode.CLOUD_SUCCESS;
					} else if (returnCode.contains("020081")) {// already activated
						what = MessageCode.CLOUD_ACCOUNT_ALREADY_ACTIVATED;
					} else if (returnCode.contains("002501")) {// mail not sent
						what = MessageCode.CLOUD_EMAIL_SEND_ERROR;
					} else if (returnCode.contains("020010")) {// no such account
						what = MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS;
					} else if (returnCode.contains("020070")) {// wrong activation code
						what = MessageCode.CLOUD_ACCOUNT_USER_RESET_PASSWORD_CODE_INVALID;
					} else {
						what = MessageCode.CLOUD_FAILED;
					}
				} catch (JSONException e) {
					what = MessageCode.CLOUD_FAILED;
				}
			}
			// arg1 tells the handler which request answered: 0 for a resend, 1 for a code, so
			// CLOUD_SUCCESS with arg1 1 means the account is activated.
			currHandler.obtainMessage(what, code == null ? 0 : 1, 0).sendToTarget();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((RegisterFragmentActivity) getActivity()).resetTagFragment(this, 1);
		appContext = getActivity().getApplicationContext();
		// With no saved address the default is empty, and the tip shows only its two fixed parts.
		strEmail = SharedPreferenceUtils.getString(getActivity(), "register_email", "");
		// With no saved zone the resend goes to the COM zone.
		strZone = SharedPreferenceUtils.getString(getActivity(), "register_zone", EFosCloudZone.COM.getValue());

		getActivity().findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.register_register_title);
		((TextView) getActivity().findViewById(R.id.tv_register_tip)).setText(getString(R.string.register_tv_register_tip1) + " " + strEmail + " "
				+ getString(R.string.register_tv_register_tip2));
		getActivity().findViewById(R.id.btn_verify_auth_code).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_resend_regitser_activate_email).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_register_return_login).setOnClickListener(this);
	}

	@Override
	public void onStop() {
		// Clearing the guard lets the buttons start a request again once the screen comes back. A
		// reply that arrives later still reaches the handler, which checks getActivity.
		resendThread = null;
		((RegisterFragmentActivity) getActivity()).hideProgress();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		Tip.toastCancel();
		switch (v.getId()) {
		case R.id.navigate_left:
			((RegisterFragmentActivity) getActivity()).onClick(v);
			break;
		case R.id.btn_resend_regitser_activate_email:
			// A second tap while a request runs is ignored.
			if (resendThread == null) {
				((RegisterFragmentActivity) getActivity()).showProgress(R.string.register_request_validate, false);
				resendThread = new Thread(new RequestRunnable(null));
				resendThread.start();
			}
			break;
		case R.id.btn_verify_auth_code:
			String code = ((TextView) getActivity().findViewById(R.id.et_validcode)).getText().toString().trim();
			// The code is trimmed first, so a code of only spaces gets the warning and no request.
			if (code.equals("")) {
				Tip.showWarning(getActivity(), R.string.forgetpwd_err_activate_code_null);
			} else if (resendThread == null) {
				((RegisterFragmentActivity) getActivity()).showProgress(R.string.register_request_validate, false);
				resendThread = new Thread(new RequestRunnable(code));
				resendThread.start();
			}
			break;
		case R.id.btn_register_return_login:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Tells the login screen that the user comes from registration; finishing afterwards
			// drops the registration screens.
			intent.putExtra(Key_Value.IT_KEY_IS_FROM_REGISTER_TO_LOGIN, true);
			startActivity(intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	private static class Register_2Handler extends Handler {
		private WeakReference<Register_2> weak_register_2;

		Register_2Handler(Register_2 register_2) {
			weak_register_2 = new WeakReference<Register_2>(register_2);
		}

		@Override
		public void handleMessage(Message msg) {
			Register_2 register_2 = weak_register_2.get();
			// Replies for a fragment that was collected or detached are dropped before any view is
			// used.
			if (register_2 == null || register_2.getActivity() == null) {
				return;
			}
			// Cleared before the tips, so every reply, success or failure, frees the buttons.
			register_2.resendThread = null;
			((RegisterFragmentActivity) register_2.getActivity()).hideProgress();
			switch (msg.what) {
			case MessageCode.CLOUD_SUCCESS:
				if (msg.arg1 == 1) {
					Tip.show(register_2.getActivity(), R.string.register_account_activated);
					// Clicking the return button reuses onClick's path to the login screen.
					register_2.getActivity().findViewById(R.id.btn_register_return_login).performClick();
				} else {
					Tip.show(register_2.getActivity(), R.string.register_resend_register_activate_email_tip1);
				}
				break;
			case MessageCode.CLOUD_ACCOUNT_USER_RESET_PASSWORD_CODE_INVALID:
				Tip.showWarning(register_2.getActivity(), R.string.forgetpwd_valid_invalid);
				break;
			case MessageCode.CLOUD_ACCOUNT_ALREADY_ACTIVATED:
				Tip.showWarning(register_2.getActivity(), R.string.register_account_activated);
				break;
			case MessageCode.CLOUD_EMAIL_SEND_ERROR:
				Tip.showWarning(register_2.getActivity(), R.string.register_email_send_err);
				break;
			case MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS:
				Tip.showWarning(register_2.getActivity(), R.string.forgetpwd_account_not_exists);
				break;
			// Covers CLOUD_FAILED and CLOUD_UNKNOW_ERR; the network state decides which of the two
			// warnings shows.
			default:
				if (CommonUtils.isNetWorkConnect(register_2.getActivity())) {
					Tip.showWarning(register_2.getActivity(), R.string.register_email_send_err);
				} else {
					Tip.showWarning(register_2.getActivity(), R.string.register_network_exception);
				}
				break;
			}
		}
	}
}
