/*
 * Fetches the device list for the current cloud account and delivers it to a Handler.
 * queryDevice() reads errorCode and failureDetails from the reply and, on success, hands the raw
 * reply to ParseNVRReturn.analyseReturnJson, sending the result as obj of
 * CLOUD_QUERYDEVICE_SUCCESS. Known error codes map to specific MessageCode values, and anything
 * else maps to CLOUD_FAILED. run() holds a class lock, so only one query runs at a time.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.util.ParseNVRReturn;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <P>
 * Query the NVR devices owned by the current login user account.
 *
 */
public class QueryDeviceFromCloudRunnable implements Runnable{
	
	private static final String TAG = "QueryDeviceFromCloudRunnable";
	private Context context;

	private Handler _handler = null;
	private ArrayList<NVRInfo> mNVRInfoList=new ArrayList<NVRInfo>();
	
	public QueryDeviceFromCloudRunnable(Context context, Handler handler){
		this._handler = handler;
		this.context = context;
	}
	
	@Override
	public void run() {

		synchronized(QueryDeviceFromCloudRunnable.class){
			queryDevice();
		}
	}
	
	private void queryDevice(){
		
		
			String strResult = CloudAPI.getDevlist(context);
			if(TextUtils.isEmpty(strResult)){
				sendEmptyMsg(MessageCode.CLOUD_FAILED);
				return;
			}
			try {
				JSONObject json = new JSONObject(strResult);
				Logs.d(TAG, "strResult=" + strResult);
				// These defaults stay empty when the keys are absent or JSON null, so a reply with
				// no errorCode is treated as success.
				String returnCode = "";
				String errDescription = "";
				if(!json.isNull("errorCode"))
					returnCode = json.getString("errorCode");
				if(!json.isNull("failureDetails"))
					errDescription = json.getString("failureDetails");
				Logs.d(TAG, "errCode=" + returnCode+";failureDetails="+errDescription);
				// The error codes below are substring matches tested in order, and the first hit
				// wins.
				if(returnCode.equals("")){//说明请求返回码正常。进行数据解析和发送。
					Message tMsg = new Message();
					tMsg.what = MessageCode.CLOUD_QUERYDEVICE_SUCCESS;
					// The helper reparses the whole reply string rather than reusing the json
					// object already built.
					tMsg.obj = ParseNVRReturn.analyseReturnJson(strResult);
					
					// A null parse result is reported as CLOUD_FAILED instead of as an empty
					// success.
					if(tMsg.obj==null){
						sendEmptyMsg(MessageCode.CLOUD_FAILED);
					}else if(_handler!=null){
						_handler.sendMessage(tMsg);
					}
				}else if(returnCode.contains("009999")){
					sendEmptyMsg(MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT);
				}else if(returnCode.contains("000006")){//请求参数错误
					sendEmptyMsg(MessageCode.CLOUD_INVALID_PARAMETER);
				}else if(returnCode.contains("000066")){
					sendEmptyMsg(MessageCode.FC_SYSTEM_UPGRADE);
				}else if(returnCode.contains("000099")){//系统错误
					sendEmptyMsg(MessageCode.CLOUD_SYSTEM_ERROR);
				}else if(returnCode.contains("030010")){
					sendEmptyMsg(MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS);
				}else if(returnCode.contains("030020")){
					sendEmptyMsg(MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH);
				}else if(returnCode.contains("030030")){
					sendEmptyMsg(MessageCode.CLOUD_AUTH_OPENID_NOT_EXISTS);
				}else if(returnCode.contains("030031")){
					sendEmptyMsg(MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH);
				}else if(returnCode.contains("030040")){
					sendEmptyMsg(MessageCode.CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH);
				}else if(returnCode.contains("030041")){
					sendEmptyMsg(MessageCode.CLOUD_AUTH_ACCESSTOKEN_EXPIRED);
				}
				else{
					sendEmptyMsg(MessageCode.CLOUD_FAILED);
				}
			} catch (JSONException e) {
				Logs.e(TAG, e.getMessage());
				sendEmptyMsg(MessageCode.CLOUD_FAILED);
			}
	}
	
	/**
	 * Nothing is sent when the runnable was built without a handler.
	 */
	private void sendEmptyMsg(int msgId) {
		if (_handler != null) {
			_handler.sendEmptyMessage(msgId);
		}
	}
}
