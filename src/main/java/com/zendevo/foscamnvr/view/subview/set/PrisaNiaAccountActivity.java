/*
 * Lets the user rename the current NVR device. Save validates the name and sends a setDevInfo CGI
 * command. On success it updates Global.currentNVRInfo and the matching tab_nvrinfo row, then
 * closes this screen and the settings screen after a delay. On failure it only shows a tip.
 */
package com.zendevo.foscamnvr.view.subview.set;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.zendevo.foscamnvr.sdk.NVREventMsgHandler;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.userwidget.PassWordInput;
import com.zendevo.foscamnvr.util.CodeCipher;
import com.prisania.nvrviewer.R;

/**
 * NVR设备名称设置界面
 *
 */
public class PrisaNiaAccountActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Delay in milliseconds between the success tip and closing the screens.
	 */
	private static final int SHOW_WAIT_TIME = 1500;
	private static final String TAG = "PrisaNiaAccountActivity";
	private EditText et_dev_set_dev_name = null;
	private EditText et_dev_set_username = null;
	private PassWordInput et_dev_set_pwd = null;
	private Button btn_dev_set_save = null;
	private boolean isSetUsrPwd = false;
	private boolean isSetDevInfo = false;
	
	private String devName = null;
	private String newUsrName = null;
	private String newPwd = null;
	private NVREventMsg mNVREventMsg = new NVREventMsg() {};
	/**
	 * Wraps an empty event listener; the handler adds no handling of its own.
	 */
	private MyHandler currHandler = new MyHandler(mNVREventMsg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_nvr_dev_set_activity);
		initControl();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * 初始化视图控件
	 */
	private void initControl() {
		findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.device_settings);

		et_dev_set_dev_name = (EditText)findViewById(R.id.et_dev_set_dev_name);
		// Prefilled from the shared current device name.
		et_dev_set_dev_name.setText(Global.currentNVRInfo.devName);
		et_dev_set_username = (EditText)findViewById(R.id.et_dev_set_username);
		et_dev_set_pwd = (PassWordInput)findViewById(R.id.et_dev_set_pwd);
		btn_dev_set_save = (Button)findViewById(R.id.btn_dev_set_save);
		btn_dev_set_save.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dev_set_save:
			devName = et_dev_set_dev_name.getText().toString();
			// An empty name is rejected first; otherwise the name must be 1 to 20 characters, all
			// taken from the letters, digits and symbols in the pattern.
			if(devName.equals("")){
				Tip.showBottom(this, R.string.user_name_is_null, 396);
				return; 
			}else if(!devName.matches("[0-9a-zA-Z!@#$%^*~?_(){}\\[\\]'+-;:\\\\,]{1,20}")){
				Tip.show(this, R.string.dev_name_format);
				return; 
			}
			// The progress is hidden in both setDevNameSucc and setDevNameFail.
			showProgress(R.string.is_modify, true);
			Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
					CGICmdList.setDevInfoCmd(devName),
					new SendCGICmdThread.OnCGIResult() {
						
						@Override
						public void onCGIResult(int re, String mQCMsgData) {
							// Only a zero result code counts as success.
							if(re == 0){
								setDevNameSucc();
							}else{
								setDevNameFail();
							}
						}
					}));
			break;
		case R.id.navigate_left:
			finish();
			break;
		}
	}
	
	
	private void GoToMyVideo() {
		Tip.show(this, R.string.set_dev_info_succ);
		// The Handler is created on the UI thread from the CGI success path. After the delay it
		// closes the first PrisaNiaSetActivity found and then this activity.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Activity mPrisaNiaSetActivity = null;
				for(Activity activity : Global.mActivityTask){
					if(activity instanceof PrisaNiaSetActivity){
						mPrisaNiaSetActivity = activity;
						break;
					}
				}
				if(mPrisaNiaSetActivity != null)
					mPrisaNiaSetActivity.finish();
				PrisaNiaAccountActivity.this.finish();
			}
		}, SHOW_WAIT_TIME);
	}

	
	private void setDevNameSucc() {
		isSetDevInfo = true;
		// Updates the shared model first so other screens reading Global.currentNVRInfo see the
		// new name.
		Global.currentNVRInfo.devName = devName;
		DBHelper db = DBHelper.getInstance(this);
		// The name and the mac are both passed through CodeCipher.encrypt, so the where clause
		// matches rows whose mac column holds the encrypted value.
		db.execSQL("update tab_nvrinfo set devName='" 
				+ CodeCipher.encrypt(devName) + "' where mac='" 
				+ CodeCipher.encrypt(Global.currentNVRInfo.mac) + "'");
		hideProgress();
		GoToMyVideo();
	}
	
	private void setDevNameFail() {
		isSetDevInfo = false;
		hideProgress();
		Tip.show(this, R.string.set_dev_name_fail);
	}

	class MyHandler extends NVREventMsgHandler {

		public MyHandler(NVREventMsg mNVREventMsg) {
			super(mNVREventMsg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	}

}
