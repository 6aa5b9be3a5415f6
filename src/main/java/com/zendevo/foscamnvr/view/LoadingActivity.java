/*
 * Shows a loading screen, starts the NVR SDK with a log level chosen by Global.isNeedLog, and
 * stores the screen size and language in Global. It may also log in to every stored NVR for the
 * saved user. About one second later it loads the saved account and replaces itself with
 * MainActivity. Because preLogin() runs inside onCreate, any login messages are sent before that
 * delayed step runs.
 */
package com.zendevo.foscamnvr.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.AppInfo;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.ObservationHandler;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.util.AppInfoUtils;
import com.zendevo.foscamnvr.util.DisplayUtil;
import com.prisania.nvrviewer.R;

public class LoadingActivity extends BaseActivity {

	private String TAG = "LoadingActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The language is stored before super.onCreate, so it is already set while the base
		// activity is being created.
		Global.sysLanguage = AppInfoUtils.getLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		SyncNVRSDKUtil.sendNVRInitMsg();
		if (Global.isNeedLog) {
			FosNVRJNI.SetLogLevel(7);
		} else {
			FosNVRJNI.SetLogLevel(0);
		}
		SyncNVRSDKUtil.judgeThreadNull();
		Global.screenWidth = DisplayUtil.getScreenWidth(this);
		Global.screenHeight = DisplayUtil.getScreenHeight(this);
		
		// The delay is 1000 ms on a Handler made on the main thread, so the switch to MainActivity
		// runs on that thread after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences mSP = getSharedPreferences("zendevo_nvr", 0);
				int num = mSP.getInt("lastversion", 0);
				Global.sp_isWifiOnly = mSP.getBoolean("wifi_only", false);
				int newSoftVeriosn = AppInfo.getVersionCode(LoadingActivity.this);// 当前的软件应用的版本号

				// 加载用户信息
				Account account = Account.getInstance();
				account.readSharePreference(LoadingActivity.this);
				
				//启动主界面
				Intent iLoginView = new Intent(LoadingActivity.this, MainActivity.class);
				startActivity(iLoginView);
				// Finishing removes the loading screen from the back stack, so Back from
				// MainActivity does not return here.
				LoadingActivity.this.finish();
			}
		}, 1000);
		preLogin();
	}
	
	/**
	 * Runs only when Global.isPreLogin is set. It clears the shared NVR list object, then replaces
	 * Global.dbNVRInfoList with the tab_nvrinfo rows for the current user id.
	 */
	private void preLogin() {
		if (Global.isPreLogin) {
			Account account = Account.getInstance();
			account.readSharePreference(LoadingActivity.this);
			Global.dbNVRInfoList.clear();
			DBHelper db = DBHelper.getInstance(LoadingActivity.this);
			Global.dbNVRInfoList = db.seletTable("tab_nvrinfo", null, Account.getInstance().getUserId());
			for (NVRInfo t : Global.dbNVRInfoList) {
				// An existing handler is reused; a new ObservationHandler is attached only to
				// entries that have none.
				if(t.currHandler == null) {
					t.currHandler = new ObservationHandler();
				}
				SyncNVRSDKUtil.sendLoginMsg(t, t.currHandler);
			}
		}
	}

	/**
	 * This override has no body, so the base class's login check does nothing in this activity.
	 */
	@Override
	protected void checkLogin() {
	}
}
