/*
 * Logs a user into the cloud service for a given zone on a background thread and reports through
 * the caller's Handler. A class-wide lock makes concurrent logins run one after another. On
 * success the whole parsed reply goes to the handler as msg.obj with arg1 set to 0. Known
 * errorCodes map to their own MessageCodes. An empty reply gives CLOUD_UNKNOW_ERR, and any other
 * code or exception gives CLOUD_FAILED.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;

import org.json.JSONObject;

/**
 * 登陆云服务
 * 
 */
public class CloudLoginRunnable implements Runnable{
	
	private String TAG = "LoginFosCloudRunnable";
			
	private String _userName = "";
	private String _pwd = "";
	private EFosCloudZone _zone = null;
	private Handler _handler = null;
	private Context context;
	
	public CloudLoginRunnable(Context context,String userName,String pwd,EFosCloudZone zone,Handler handler){
		_userName = userName;
		_pwd = pwd;
		_zone = zone;
		_handler = handler;
		this.context=context;
	}
	
	@Override
	public void run() {
		// Locking the class object serializes all instances, not only repeated runs of one
		// instance.
		synchronized (CloudLoginRunnable.class) {
			loginFosCloud();
		}
	}
	
	private void loginFosCloud(){
		String strResult = CloudAPI.oauthLogin(context,_userName, _pwd, _zone);
		if (TextUtils.isEmpty(strResult)){
			// A missing reply is kept apart from CLOUD_FAILED, which this class uses for
			// unrecognized codes and exceptions.
			sendEmptyMsg(MessageCode.CLOUD_UNKNOW_ERR);
		}else{
			try {
				JSONObject loginJson = new JSONObject(strResult);
				String returnCode = loginJson.getString("errorCode");
				if (returnCode.equals("")){
					// The parsed JSONObject travels as obj so the receiver can read the reply
					// without parsing it again.
					Message msg = new Message();
					msg.what = MessageCode.CLOUD_SUCCESS;
					msg.obj = loginJson;
					msg.arg1 = 0;
					sendMsg(msg);
				} else if (returnCode.contains("030010")) {
					Logs.d(TAG, "appkey not exists");
					sendEmptyMsg(MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS);
				}else if (returnCode.contains("030020")) {
					Logs.d(TAG, "appsecret not match appkey");
					sendEmptyMsg(MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH);
				}else if (returnCode.contains("030060")) {
					Logs.d(TAG, "username not exists");
					sendEmptyMsg(MessageCode.CLOUD_AUTH_USERNAME_NOT_EXISTS);
				}else if (returnCode.contains("020010")) {
					Logs.d(TAG, "username not exists");
					sendEmptyMsg(MessageCode.CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS);
				}else if (returnCode.contains("030061")){
					Logs.d(TAG, "password not match");
					sendEmptyMsg(MessageCode.CLOUD_AUTH_PASSWORD_NOT_MATCH);
				}else if (returnCode.contains("030080")){
					Logs.d(TAG, "user account has not be activated");
					sendEmptyMsg(MessageCode.CLOUD_AUTH_USER_ACCOUNT_HAS_NOT_BE_ACTIVATED);	
				}else {
					Logs.d(TAG, "其他的云服务返回码：" + returnCode);
					sendEmptyMsg(MessageCode.CLOUD_FAILED);
				}
			} catch (Exception ex) {
				Logs.e(TAG, ex.getMessage());
				sendEmptyMsg(MessageCode.CLOUD_FAILED);
			}
		}	
	}
	
	/**
	 * With a null handler the result is dropped.
	 */
	private void sendEmptyMsg(int what){
		if (_handler != null)
			_handler.sendEmptyMessage(what);
	}

	private void sendMsg(Message msg){
		if (_handler!= null && msg!=null){
			_handler.sendMessage(msg);
		}
	}
}
