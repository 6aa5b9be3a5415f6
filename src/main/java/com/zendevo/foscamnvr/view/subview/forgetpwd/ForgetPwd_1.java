/*
 * First step of password recovery: it checks the email, makes sure the account's cloud zone is
 * known, asks the cloud for an auth code and, on success, opens ForgetPwd_2. Network work runs on
 * plain threads that report to ForgetPwd_1Handler on the main thread. On each failure message the
 * handler clears isRun and getValidateCodeThread and hides the progress. isRun is set on a tap and
 * cleared in onStop, so a request that finishes after the fragment stops posts nothing.
 */
package com.zendevo.foscamnvr.view.subview.forgetpwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.fscloud.ICloudMethodID;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.runnable.CloudZoneInfoRunnable;
import com.zendevo.foscamnvr.util.CommonUtils;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.prisania.nvrviewer.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwd_1 extends BaseFragment implements View.OnClickListener {
	final String TAG = "ForgetPwd1";
	private EditText et_email = null;
	private Button btn_validatecode = null;
	private String strEmail;
	private ForgetPwd_1Handler currHandler;
	/**
	 * True from a tap until onStop or a failure message; the request runnable reads it before
	 * posting its result.
	 */
	private boolean isRun = false;
	/**
	 * While set, a tap starts no new auth code request; failure messages and onStop null it so
	 * that a later tap can retry.
	 */
	private Thread getValidateCodeThread = null;

	/**
	 * Runs on a worker thread. An empty errorCode means success; other codes are matched by
	 * substring in the order written, so the first match wins. Unmatched codes and a null or empty
	 * reply send CLOUD_UNKNOW_ERR.
	 */
	Runnable getValidateCodeRunnable = new Runnable() {
		@Override
		public void run() {
			String strResult = CloudAPI.getAuthCode(getActivity(), strEmail);
			Logs.d(TAG, "strResult  === " + strResult);

			if (isRun && currHandler != null) {
				if (strResult != null && !"".equals(strResult)) {
					try {
						JSONObject jsonObject = new JSONObject(strResult);
						String returnCode = jsonObject.getString("errorCode");
						// getString throws JSONException when errorCode is absent, which lands in
						// the catch below and sends CLOUD_FAILED.
						if ("".equals(returnCode)) {
							currHandler.sendEmptyMessage(MessageCode.CLOUD_SUCCESS);
						} else if (returnCode.contains("009999")) {
							Logs.d(TAG, "该api不存在或者未实现");
							currHandler
									.sendEmptyMessage(MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT);
						} else if (returnCode.contains("000006")) {
							Logs.d(TAG, "请求参数错误");
							currHandler
									.sendEmptyMessage(MessageCode.CLOUD_INVALID_PARAMETER);
						} else if (returnCode.contains("000066")) {
							currHandler
									.sendEmptyMessage(MessageCode.FC_SYSTEM_UPGRADE);
							Logs.i(TAG, "系统升级");
						} else if (returnCode.contains("000099")) {
							Logs.d(TAG, "系统错误");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_SYSTEM_ERROR);
						} else if (returnCode.contains("020010")) {
							Logs.d(TAG, "username not exists");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS);
						} else if (returnCode.contains("020080")) {
							Logs.d(TAG, "username not exists");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_NOT_ACTIVATED);
						} else {
							Logs.d(TAG, "other returnCode = " + returnCode);
							currHandler.sendEmptyMessage(MessageCode.CLOUD_UNKNOW_ERR);
						}
					} catch (JSONException e) {
						Logs.e(TAG, e.getMessage());
						currHandler.sendEmptyMessage(MessageCode.CLOUD_FAILED);
					}
				} else {
					currHandler.sendEmptyMessage(MessageCode.CLOUD_UNKNOW_ERR);
				}
			}
		}
	};

	public ForgetPwd_1() {
		super();
		// Created in the constructor so that the handler exists before onClick passes it to, or
		// uses it from, any thread.
		currHandler = new ForgetPwd_1Handler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater
				.inflate(R.layout.forgetpwd_1, container, false);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		((ForgetPwdFragmentActivity) getActivity()).resetTagFragment(this, 0);
		initControl();
	}

	@Override
	public void onStop() {
		// Clearing both here makes a running request discard its result and lets a later tap start
		// a new one.
		isRun = false;
		getValidateCodeThread = null;
		((ForgetPwdFragmentActivity) getActivity()).hideProgress();
		super.onStop();
	}

	private void initControl() {
		getActivity().findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title))
				.setText(R.string.forgetpwd_forgetpwd1_title);
		et_email = (EditText) getActivity().findViewById(R.id.et_email);
		// When this flag is set, the email field is prefilled with the username saved under
		// forget_pwd_username.
		if(SharedPreferenceUtils.getBoolean(getActivity(), "is_from_register", false)){
			et_email.setText(SharedPreferenceUtils.getString(getActivity(), "forget_pwd_username", ""));
		}
		btn_validatecode = (Button) getActivity().findViewById(
				R.id.btn_validatecode);
		btn_validatecode.setOnClickListener(this);
	}

	private boolean isEmailValidate() {
		boolean isSucc = false;
		// Stores the trimmed text in strEmail, which the auth code runnable and the zone lookup
		// later read, so this must run before either starts.
		strEmail = et_email.getText().toString().trim();
		if (strEmail.equals("")) {
			et_email.requestFocus();
			Tip.showWarning(getActivity(), R.string.forgetpwd_email_is_null);
		} else if (!strEmail
				.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			et_email.requestFocus();
			Tip.showWarning(getActivity(), R.string.s_email_format_err);
		} else {
			isSucc = true;
		}
		return isSucc;
	}

	@Override
	public void onClick(View v) {
		Tip.toastCancel();
		switch (v.getId()) {
		case R.id.navigate_left:
			((ForgetPwdFragmentActivity) getActivity()).onClick(v);
			break;
		case R.id.btn_validatecode:
			// Work starts only when the email passes and no auth code thread is recorded.
			if (isEmailValidate() && getValidateCodeThread == null) {
				isRun = true;
				((ForgetPwdFragmentActivity) getActivity()).showProgress(
						R.string.forgetpwd_request_validate, false);
				DBHelper.getInstance(getActivity()).selectAccountTable(strEmail);
				// This zone is read right after the account table lookup. If it is set, the
				// request starts at once; otherwise the zone is fetched first and the request
				// starts from cloudSucc_proc.
				if(Account.getInstance().getZone() != null) {
					CommonUtils.updateZoneInfo(getActivity().getApplicationContext(), Account
							.getInstance().getZone());
					SharedPreferenceUtils.save2preference(getActivity(), new String[]{"forget_pwd_username", "cloudusername"}, new Object[]{strEmail, strEmail});
					getValidateCodeThread = new Thread(
							getValidateCodeRunnable);
					getValidateCodeThread.start();
				} else {
					// This lookup thread is not kept in getValidateCodeThread, so the field stays
					// null until the zone reply starts the auth code thread.
					new Thread(new CloudZoneInfoRunnable(getActivity(),
							strEmail, currHandler)).start();
				}
			}
			break;
		}
	}

	// arg1 16 carries the zone lookup reply; otherwise the auth code request succeeded.
	private void cloudSucc_proc(Message msg) {
		if (msg.arg1 == ICloudMethodID.USER_GET_USER_ZONE_INFO) {
			try {
				// Zone reply: if data.exists is false the handler gets USERNAEM_NOT_EXISTS. If
				// status is anything but 1 it gets NOT_ACTIVATED. If status is 1, the zone string
				// is stored on Account and in the zone info before the auth code thread starts.
				final JSONObject jsonobject = ((JSONObject) msg.obj)
						.getJSONObject("data");
				boolean exists = jsonobject.getBoolean("exists");
				if (exists) {
					int status = jsonobject.getInt("status");
					if (status == 1) {
						String zone = jsonobject.getString("zone");
						EFosCloudZone cloudZone = EFosCloudZone.getZoneOf(zone);
						Account.getInstance().setZone(cloudZone);
						CommonUtils.updateZoneInfo(getActivity(), cloudZone);
						getValidateCodeThread = new Thread(
								getValidateCodeRunnable);
						getValidateCodeThread.start();
					} else {
						currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_NOT_ACTIVATED);
					}
				} else {
					currHandler.sendEmptyMessage(MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS);
				}
			} catch (JSONException e) {
			}
		} else {
			// Auth code success: the warning flag is saved and ForgetPwd_2 opens in the same
			// container, with the trimmed email under cloudemail; isRun and getValidateCodeThread
			// are left as they are.
			SharedPreferenceUtils.save2preference(getActivity(), new String[]{"is_show_get_auth_code_succ_warning"}, new Object[]{true});
			ForgetPwd_2 forget_pwd2 = new ForgetPwd_2();
			Bundle b = new Bundle();
			b.putString("cloudemail", et_email.getText().toString().trim());
			forget_pwd2.setArguments(b);
			gotoFragment(getActivity().getFragmentManager().beginTransaction(),
					R.id.ll_forgetpwdfragmentactivity, forget_pwd2);
		}
	}

	/**
	 * Static and holding the fragment through a WeakReference, so a queued message does not keep
	 * the fragment alive; messages that arrive after it is collected are ignored.
	 */
	private static class ForgetPwd_1Handler extends Handler {

		private WeakReference<ForgetPwd_1> weak_forget_pwd1;

		ForgetPwd_1Handler(ForgetPwd_1 forget_pwd1) {
			weak_forget_pwd1 = new WeakReference<ForgetPwd_1>(forget_pwd1);
		}

		@Override
		public void handleMessage(Message msg) {

			ForgetPwd_1 forget_pwd1 = weak_forget_pwd1.get();

			if (forget_pwd1 != null) {

				switch (msg.what) {
				case MessageCode.CLOUD_SUCCESS:
					forget_pwd1.cloudSucc_proc(msg);
					break;
				// The five general failures share one path: reset the request state, hide the
				// progress, and choose the tip by connectivity so that an offline device gets the
				// network message instead.
				case MessageCode.CLOUD_SYSTEM_ERROR:
				case MessageCode.CLOUD_UNKNOW_ERR:
				case MessageCode.CLOUD_FAILED:
				case MessageCode.CLOUD_INVALID_PARAMETER:
				case MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT:
					forget_pwd1.isRun = false;
					forget_pwd1.getValidateCodeThread = null;
					((ForgetPwdFragmentActivity) forget_pwd1.getActivity())
							.hideProgress();
					if (CommonUtils.isNetWorkConnect(forget_pwd1.getActivity())) {
						Tip.showWarning(forget_pwd1.getActivity(),
								R.string.forgetpwd_request_valid_err);
					} else {
						Tip.showWarning(forget_pwd1.getActivity(),
								R.string.forgetpwd_network_exception);
					}
					break;
				// Resets the request state and shows a tip.
				case MessageCode.FC_SYSTEM_UPGRADE:
					forget_pwd1.isRun = false;
					forget_pwd1.getValidateCodeThread = null;
					((ForgetPwdFragmentActivity) forget_pwd1.getActivity())
							.hideProgress();
					Tip.show(forget_pwd1.getActivity(),
							R.string.fs_system_upgrade);
					break;
				// Same reset as the other failures, but each of these account results has its own
				// fixed tip whatever the connectivity.
				case MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS:
					forget_pwd1.isRun = false;
					forget_pwd1.getValidateCodeThread = null;
					((ForgetPwdFragmentActivity) forget_pwd1.getActivity())
							.hideProgress();
					Tip.showWarning(forget_pwd1.getActivity(),
							R.string.forgetpwd_account_not_exists);
					break;
				case MessageCode.CLOUD_ACCOUNT_NOT_ACTIVATED:
					forget_pwd1.isRun = false;
					forget_pwd1.getValidateCodeThread = null;
					((ForgetPwdFragmentActivity) forget_pwd1.getActivity())
							.hideProgress();
					Tip.showWarning(forget_pwd1.getActivity(),
							R.string.s_account_not_activation);
					break;
				}
				super.handleMessage(msg);
			}

		}
	}
}
