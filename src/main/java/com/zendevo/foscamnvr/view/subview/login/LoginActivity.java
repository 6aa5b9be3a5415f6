/*
 * Cloud login screen. It validates the email and password, then finds the account's zone, first
 * from the local account table and otherwise with a zone lookup request, before starting the login
 * request for that zone. Both requests run on threads and report through currHandler: a
 * CLOUD_SUCCESS whose arg1 is the zone method id goes to zoneInfoReturn, and any other success
 * goes to loginSucc. On success the tokens go to CloudData and the Account singleton, the account
 * is saved to preferences and the database, and MainActivity replaces this screen. isLogining
 * blocks a second login until loginSucc or loginFail clears it.
 */
package com.zendevo.foscamnvr.view.subview.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Key_Value;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fscloud.CloudData;
import com.zendevo.foscamnvr.fscloud.CloudJsonKey;
import com.zendevo.foscamnvr.fscloud.ICloudMethodID;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.runnable.CloudLoginRunnable;
import com.zendevo.foscamnvr.runnable.CloudZoneInfoRunnable;
import com.zendevo.foscamnvr.userwidget.LoginPassWordInput;
import com.zendevo.foscamnvr.util.CommonUtils;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.zendevo.foscamnvr.view.MainActivity;
import com.zendevo.foscamnvr.view.subview.forgetpwd.ForgetPwdFragmentActivity;
import com.zendevo.foscamnvr.view.subview.register.RegisterFragmentActivity;
import com.prisania.nvrviewer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud login: finds the account's zone (from the DB or the cloud), logs in, stores the account
 * and opens the main screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";
	private EditText et_username = null;
	private EditText et_pwd = null;
	private String strUser;
	private String strPwd;
	/**
	 * The zone the login request is sent to; it is set before the login thread starts and may be
	 * replaced by the login reply.
	 */
	private EFosCloudZone mZone;
	/** A login is in flight; further taps are ignored. */
	private boolean isLogining = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initControl();
	}

	/**
	 * Overridden with an empty body, so BaseActivity's version of this check does not run on this
	 * screen.
	 */
	@Override
	protected void checkLogin() {
	}

	private void initControl() {
		et_username = (EditText) findViewById(R.id.ei_username);
		et_pwd = ((LoginPassWordInput) findViewById(R.id.pi_pwd)).passwordInput;
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_forget).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);

		// Back from register or forgot password: the account just used; else the last one.
		Intent intent = getIntent();
		// Extras from the register and forgot-password flows decide which stored email prefills
		// the field, and ForgetPwd_2 saves forget_pwd_username before sending its extra.
		if (intent.getBooleanExtra(Key_Value.IT_KEY_IS_FROM_REGISTER_TO_LOGIN, false)) {
			et_username.setText(SharedPreferenceUtils.getString(this, "register_email", ""));
		} else if (intent.getBooleanExtra(Key_Value.IT_KEY_IS_FROM_FORGET_PWD_TO_LOGIN, false)) {
			et_username.setText(SharedPreferenceUtils.getString(this, "forget_pwd_username", ""));
		} else {
			et_username.setText(SharedPreferenceUtils.getString(this, "cloudusername", ""));
		}
	}

	private boolean isInputValidate() {
		strUser = et_username.getText().toString().trim();
		// The password is trimmed too, so surrounding spaces are never sent.
		strPwd = et_pwd.getText().toString().trim();
		if (strUser.equals("")) {
			et_username.requestFocus();
			Tip.showWarning(this, R.string.login_email_is_null);
		} else if (!strUser.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
			et_username.requestFocus();
			Tip.showWarning(this, R.string.s_email_format_err);
		} else if (strPwd.equals("")) {
			et_pwd.requestFocus();
			Tip.showWarning(this, R.string.login_please_input_pwd);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		Tip.toastCancel();
		switch (v.getId()) {
		case R.id.btn_login:
			CommonUtils.dismissKeyboard(this);
			// isLogining is checked first, so a second tap during a login shows no validation
			// warnings.
			if (!isLogining && isInputValidate()) {
				isLogining = true;
				showProgress(R.string.fs_logining, false);
				// The zone stored with this account, else ask the cloud for it.
				Account.getInstance().setZone(null);
				DBHelper.getInstance(this).selectAccountTable(strUser);
				mZone = Account.getInstance().getZone();
				if (mZone != null) {
					CommonUtils.updateZoneInfo(getApplicationContext(), mZone);
					new Thread(new CloudLoginRunnable(getApplicationContext(), strUser, strPwd, mZone, currHandler)).start();
				} else {
					// No stored zone, so the cloud is asked for it; the handler sends this
					// request's success, told apart by arg1, to zoneInfoReturn.
					new Thread(new CloudZoneInfoRunnable(getApplicationContext(), strUser, currHandler)).start();
				}
			}
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterFragmentActivity.class));
			break;
		case R.id.btn_forget:
			startActivity(new Intent(this, ForgetPwdFragmentActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * The zone lookup reply (arg1 16): an activated account's zone, then the login.
	 */
	private void zoneInfoReturn(JSONObject json) throws JSONException {
		JSONObject data = json.getJSONObject(CloudJsonKey.returnData);
		// Missing keys throw JSONException, which the handler turns into login_fail.
		if (!data.getBoolean(CloudJsonKey.exists)) {
			loginFail(R.string.forgetpwd_account_not_exists);
		} else if (data.getInt(CloudJsonKey.status) != 1) {
			loginFail(R.string.s_account_not_activation);
		} else {
			mZone = EFosCloudZone.getZoneOf(data.getString(CloudJsonKey.zone));
			// An unrecognised zone name ends the attempt instead of logging in without a zone.
			if (mZone == null) {
				loginFail(R.string.login_fail);
				return;
			}
			// isLogining stays true from here on, because the login is still in flight until its
			// own reply arrives.
			Account.getInstance().setZone(mZone);
			CommonUtils.updateZoneInfo(getApplicationContext(), mZone);
			new Thread(new CloudLoginRunnable(getApplicationContext(), strUser, strPwd, mZone, currHandler)).start();
		}
	}

	/**
	 * The login reply: keeps the tokens, stores the account and opens the main screen.
	 */
	private void loginSucc(JSONObject json) throws JSONException {
		JSONObject data = json.getJSONObject(CloudJsonKey.returnData);
		// accessToken and openId are required, since getString throws when they are absent.
		// refreshToken and expiresIn are optional and default to an empty string and 0.
		CloudData.accessToken = data.getString(CloudJsonKey.accessToken);
		CloudData.refreshToken = data.optString(CloudJsonKey.refreshToken);
		CloudData.expiresIn = data.optInt(CloudJsonKey.expiresIn);
		CloudData.openId = data.getString(CloudJsonKey.openId);
		String zone = data.optString(CloudJsonKey.zone);
		// A zone in the reply replaces mZone only when it names a known zone; otherwise the zone
		// used for the request stays.
		if (zone.length() > 0 && EFosCloudZone.getZoneOf(zone) != null) {
			mZone = EFosCloudZone.getZoneOf(zone);
		}

		Account account = Account.getInstance();
		account.setUserName(strUser);
		account.setUserId(strUser);
		account.setZone(mZone);
		account.setOpenID(CloudData.openId);
		account.setAccessToken(CloudData.accessToken);
		account.setRefreshToken(CloudData.refreshToken);
		account.setTokenExpires(CloudData.expiresIn);
		account.setIsLogin(true);
		account.writeSharePreference(this);
		// mZone is non-null here, because both paths that start the login set it first.
		DBHelper.getInstance(this).insertCloudAccount(strUser, strPwd, mZone.getValue());
		CommonUtils.updateZoneInfo(getApplicationContext(), mZone);
		SharedPreferenceUtils.save2preference(this, new String[] { "cloudusername" }, new Object[] { strUser });

		// The flag is cleared only after everything is stored; a JSONException above goes to
		// loginFail instead.
		isLogining = false;
		hideProgress();
		Tip.show(getApplicationContext(), R.string.login_succ);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void loginFail(int resId) {
		isLogining = false;
		hideProgress();
		Tip.showWarning(this, resId);
	}

	/**
	 * Created as a field initialiser, before onCreate, and both request threads post to it.
	 */
	private MyBaseHandler currHandler = new MyBaseHandler(this) {
		@Override
		public void handleMessage(Message msg, Activity tActivity) {
			switch (msg.what) {
			case MessageCode.CLOUD_SUCCESS:
				try {
					// arg1 tells which of the two requests this success answers.
					if (msg.arg1 == ICloudMethodID.USER_GET_USER_ZONE_INFO) {
						zoneInfoReturn((JSONObject) msg.obj);
					} else {
						loginSucc((JSONObject) msg.obj);
					}
				} catch (JSONException e) {
					Logs.e(TAG, e.getMessage());
					loginFail(R.string.login_fail);
				}
				break;
			case MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS:
			case MessageCode.CLOUD_AUTH_USERNAME_NOT_EXISTS:
				loginFail(R.string.forgetpwd_account_not_exists);
				break;
			case MessageCode.CLOUD_AUTH_PASSWORD_NOT_MATCH:
				loginFail(R.string.foscloud_err_userorpwd);
				break;
			case MessageCode.CLOUD_AUTH_USER_ACCOUNT_HAS_NOT_BE_ACTIVATED:
				loginFail(R.string.s_account_not_activation);
				break;
			default:
				// 2060 no reply, 2064 bad reply, 2180/2181 app not accepted
				loginFail(R.string.login_fail);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops queued replies so no handler code runs against a destroyed activity.
		currHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
