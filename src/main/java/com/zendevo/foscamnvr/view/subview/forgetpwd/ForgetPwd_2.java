/*
 * Second screen of the password reset. The user enters the code mailed to strEmail, and a
 * background thread checks it with the cloud; the new-password block appears only after that check
 * succeeds. A second request then resets the password, stores the email for prefilling and opens
 * the login screen. Each request runs on its own thread and posts a message whose what is the
 * outcome and whose arg1 is the step, so the handler knows which result it has. requestThread
 * doubles as a busy flag: request sets it, and the handler and onStop clear it.
 */
package com.zendevo.foscamnvr.view.subview.forgetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.common.Key_Value;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.runnable.CloudGetActivateCodeRunnable;
import com.zendevo.foscamnvr.userwidget.PasswordInputVisible;
import com.zendevo.foscamnvr.userwidget.PasswordStrengthView;
import com.zendevo.foscamnvr.util.CommonUtils;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;
import com.prisania.nvrviewer.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step: checks the code mailed by ForgetPwd_1, then sets the new password and returns to
 * the login screen. The code can be requested again.
 */
public class ForgetPwd_2 extends BaseFragment implements View.OnClickListener {
	final String TAG = "ForgetPwd2";
	/** arg1 of the replies: the code check and the password reset. */
	private static final int STEP_VERIFY = 7;
	private static final int STEP_RESET = 9;
	private EditText et_validcode = null;
	private PasswordStrengthView et_pwd1 = null;
	private EditText et_pwd2 = null;
	private String strEmail;
	private String strCode;
	private String strPwd;
	private Context appContext;
	/**
	 * Non-null while a request is pending, and onClick starts no new verify or reset request until
	 * the handler or onStop clears it.
	 */
	private Thread requestThread = null;
	/**
	 * RequestRunnable posts its result here, so the UI is touched on the handler's thread and not
	 * on the worker thread.
	 */
	private ForgetPwd_2Handler currHandler = new ForgetPwd_2Handler(this);

	/** Turns the reply's errorCode into a message: 2063 success, 2137 bad code, 2111 too many tries. */
	private class RequestRunnable implements Runnable {
		private final int step;

		RequestRunnable(int step) {
			this.step = step;
		}

		@Override
		public void run() {
			String strResult;
			// Both calls block on the network, and strCode, strEmail and strPwd are read from the
			// fragment as they stand when the thread runs.
			if (step == STEP_VERIFY) {
				strResult = CloudAPI.getResetpwd_code_valid(appContext, strCode, strEmail);
			} else {
				strResult = CloudAPI.resetPassword(appContext, strEmail, strPwd, strCode);
			}
			Logs.d(TAG, "step " + step + " result: " + strResult);
			// Stays CLOUD_UNKNOW_ERR when the reply is null or empty, and the handler then reports
			// a network or step-specific failure.
			int what = MessageCode.CLOUD_UNKNOW_ERR;
			if (strResult != null && !"".equals(strResult)) {
				try {
					// A reply without errorCode throws JSONException and counts as CLOUD_FAILED.
					// An empty errorCode means success, and contains() matches the two codes
					// anywhere in the string.
					String returnCode = new JSONObject(strResult).getString("errorCode");
					if (returnCode.equals("")) {
						what = MessageCode.CLOUD_SUCCESS;
					} else if (returnCode.contains("020060")) {
						what = MessageCode.CLOUD_ACCOUNT_USER_RESET_PASSWORD_CODE_INVALID;
					} else if (returnCode.contains("020062")) {
						what = MessageCode.CLOUD_FC_ACCOUNT_USER_RESET_PASSWORD_CODE_WRONG_TOO_MANY_TIMES;
					} else {
						what = MessageCode.CLOUD_FAILED;
					}
				} catch (JSONException e) {
					what = MessageCode.CLOUD_FAILED;
				}
			}
			// arg1 carries the step so the handler can tell a verify reply from a reset reply.
			currHandler.obtainMessage(what, step, 0).sendToTarget();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.forgetpwd_2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ForgetPwdFragmentActivity) getActivity()).resetTagFragment(this, 1);
		appContext = getActivity().getApplicationContext();
		// Empty when no arguments were passed, and both requests then go out with that empty
		// email.
		strEmail = getArguments() == null ? "" : getArguments().getString("cloudemail");
		initControl();
		// The code was just mailed by ForgetPwd_1: say so once.
		if (SharedPreferenceUtils.getBoolean(getActivity(), "is_show_get_auth_code_succ_warning", false)) {
			SharedPreferenceUtils.save2preference(getActivity(), new String[] { "is_show_get_auth_code_succ_warning" }, new Object[] { false });
			Tip.showWarning(getActivity(), R.string.forgetpwd_request_valid_succ);
		}
	}

	private void initControl() {
		getActivity().findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.forgetpwd_forgetpwd2_title);
		et_validcode = (EditText) getActivity().findViewById(R.id.et_validcode);
		et_pwd1 = (PasswordStrengthView) getActivity().findViewById(R.id.et_pwd1);
		et_pwd1.setPasswordInfo(R.string.register_password_notice);
		et_pwd2 = ((PasswordInputVisible) getActivity().findViewById(R.id.piv_pwd_2)).passwordInput;
		et_pwd2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		getActivity().findViewById(R.id.btn_verify_auth_code).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_resend_activate_email).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_chgpwd).setOnClickListener(this);
		// The new password is asked once the code is accepted.
		getActivity().findViewById(R.id.ll_reset_pwd).setVisibility(View.GONE);
	}

	@Override
	public void onStop() {
		// Clears the busy flag and the progress dialog so a returning fragment accepts taps again;
		// a reply arriving later is still delivered to the handler.
		requestThread = null;
		((ForgetPwdFragmentActivity) getActivity()).hideProgress();
		super.onStop();
	}

	/**
	 * The same rules as registration.
	 */
	private boolean isPwdValidate() {
		// Both fields are trimmed, so leading or trailing spaces never become part of the
		// password.
		String pwd1 = et_pwd1.et_pwd.getText().toString().trim();
		String pwd2 = et_pwd2.getText().toString().trim();
		if (pwd1.equals("")) {
			et_pwd1.et_pwd.requestFocus();
			Tip.showWarning(getActivity(), R.string.forgetpwd_pwd_blank);
		} else if (!pwd1.equals(pwd2)) {
			et_pwd1.et_pwd.requestFocus();
			Tip.showWarning(getActivity(), R.string.register_err_pwd_diffrent);
		} else if (!pwd1.matches("[0-9a-zA-Z~!@$#%^*()_+={}:\"|<>?`\\-;'\\,./]{6,50}")) {
			Tip.showWarning(getActivity(), getActivity().getResources().getString(R.string.register_cloud_pw_format_error) + "\"");
		} else if (pwd1.matches("(?=[0-9]+$)(?=[^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
				|| pwd1.matches("(?=[^0-9]+$)(?=[a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
				|| pwd1.matches("(?=[^0-9]+$)(?=[^a-zA-Z]+$)(?=[~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
			Tip.showWarning(getActivity(), getActivity().getResources().getString(R.string.s_cloud_pw_strength_weak));
		} else {
			// strPwd is set only on success, and the reset thread reads it from here.
			strPwd = pwd1;
			return true;
		}
		return false;
	}

	private void request(int step, int resId) {
		((ForgetPwdFragmentActivity) getActivity()).showProgress(resId, false);
		// The thread is kept only as a busy flag; nothing joins or interrupts it.
		requestThread = new Thread(new RequestRunnable(step));
		requestThread.start();
	}

	@Override
	public void onClick(View v) {
		Tip.toastCancel();
		switch (v.getId()) {
		case R.id.navigate_left:
			((ForgetPwdFragmentActivity) getActivity()).onClick(v);
			break;
		case R.id.btn_verify_auth_code:
			// The code is read again on every tap, so a reset uses whatever is in the field at
			// that moment.
			strCode = et_validcode.getText().toString().trim();
			if (strCode.equals("")) {
				et_validcode.requestFocus();
				Tip.showWarning(getActivity(), R.string.forgetpwd_err_activate_code_null);
			} else if (requestThread == null) {
				request(STEP_VERIFY, R.string.forgetpwd_request_validate);
			}
			break;
		case R.id.btn_chgpwd:
			strCode = et_validcode.getText().toString().trim();
			// The busy check comes first, so validation warnings are not shown while a request
			// runs.
			if (requestThread == null && isPwdValidate()) {
				request(STEP_RESET, R.string.forgetpwd_chg_pwd);
			}
			break;
		case R.id.btn_resend_activate_email:
			// Resending runs outside requestThread, so a pending check neither blocks it nor is
			// blocked by it.
			new Thread(new CloudGetActivateCodeRunnable(strEmail, getActivity())).start();
			break;
		default:
			break;
		}
	}

	private void cloudSucc_proc(int step) {
		if (step == STEP_VERIFY) {
			// Verification only reveals the password block, and the code stays in its field for
			// the reset request.
			getActivity().findViewById(R.id.ll_reset_pwd).setVisibility(View.VISIBLE);
		} else {
			// Stored so that LoginActivity, seeing the extra set below, prefills this email.
			SharedPreferenceUtils.save2preference(getActivity(), new String[] { "forget_pwd_username" }, new Object[] { strEmail });
			Tip.show(appContext, R.string.forgetpwd_account_found_succ_tip1);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra(Key_Value.IT_KEY_IS_FROM_FORGET_PWD_TO_LOGIN, true);
			startActivity(intent);
			getActivity().finish();
		}
	}

	private static class ForgetPwd_2Handler extends Handler {

		/**
		 * Held weakly so a pending reply does not keep a closed fragment alive.
		 */
		private WeakReference<ForgetPwd_2> weak_forget_pwd2;

		ForgetPwd_2Handler(ForgetPwd_2 forget_pwd2) {
			weak_forget_pwd2 = new WeakReference<ForgetPwd_2>(forget_pwd2);
		}

		@Override
		public void handleMessage(Message msg) {
			ForgetPwd_2 forget_pwd2 = weak_forget_pwd2.get();
			// With no fragment, or one no longer attached, the reply is dropped and the busy flag
			// stays as it is.
			if (forget_pwd2 == null || forget_pwd2.getActivity() == null) {
				return;
			}
			forget_pwd2.requestThread = null;
			((ForgetPwdFragmentActivity) forget_pwd2.getActivity()).hideProgress();
			switch (msg.what) {
			case MessageCode.CLOUD_SUCCESS:
				forget_pwd2.cloudSucc_proc(msg.arg1);
				break;
			case MessageCode.CLOUD_ACCOUNT_USER_RESET_PASSWORD_CODE_INVALID:
				Tip.showWarning(forget_pwd2.getActivity(), R.string.forgetpwd_valid_invalid);
				break;
			case MessageCode.CLOUD_FC_ACCOUNT_USER_RESET_PASSWORD_CODE_WRONG_TOO_MANY_TIMES:
				Tip.showWarning(forget_pwd2.getActivity(), R.string.fs_resetpwd_wrong_many_times);
				break;
			default:
				// For unknown or failed replies a missing network comes first; otherwise the
				// message depends on the step in arg1.
				if (!CommonUtils.isNetWorkConnect(forget_pwd2.getActivity())) {
					Tip.showWarning(forget_pwd2.getActivity(), R.string.forgetpwd_network_exception);
				} else if (msg.arg1 == STEP_VERIFY) {
					Tip.showWarning(forget_pwd2.getActivity(), R.string.forgetpwd_request_valid_err);
				} else {
					Tip.showWarning(forget_pwd2.getActivity(), R.string.forgetpwd_err_chg_pwd_fail);
				}
				break;
			}
		}
	}
}
