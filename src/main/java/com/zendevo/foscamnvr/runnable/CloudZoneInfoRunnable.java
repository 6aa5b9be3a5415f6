/*
 * Fetches the zone of a cloud account for a user name in the background and posts the result to
 * the caller's Handler. A class-wide lock serializes all instances. Only an empty errorCode counts
 * as success; every other code gives CLOUD_FAILED, and an empty reply gives CLOUD_UNKNOW_ERR.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.fscloud.ICloudMethodID;

import org.json.JSONObject;

/**
 * 获取帐户所在的分区
 * 
 *
 */
public class CloudZoneInfoRunnable implements Runnable{

	private String TAG = "ZoneInfoRunnable";
			
	private String _userName = "";
	private Handler _handler = null;
	private Context context;
	
	public CloudZoneInfoRunnable(Context context,String userName,Handler handler){
		_userName = userName;
		_handler = handler;
		this.context=context;
	}
	
	@Override
	public void run() {
		synchronized (CloudZoneInfoRunnable.class) {
			getZoneInfo();
		}
	}
	
	private void getZoneInfo(){
		String strResult = CloudAPI.getZoneInfo(context,_userName);
		if (TextUtils.isEmpty(strResult)){
			sendEmptyMsg(MessageCode.CLOUD_UNKNOW_ERR);
		}else{
			try {
				JSONObject loginJson = new JSONObject(strResult);
				String returnCode = loginJson.getString("errorCode");
				if (returnCode.equals("")){
					Message msg = new Message();
					msg.what = MessageCode.CLOUD_SUCCESS;
					// arg1 tags the success with USER_GET_USER_ZONE_INFO, so a handler shared with
					// other cloud calls can tell which request this CLOUD_SUCCESS answers. The
					// parsed reply rides along in obj.
					msg.arg1= ICloudMethodID.USER_GET_USER_ZONE_INFO;
					msg.obj = loginJson;
					sendMsg(msg);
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
