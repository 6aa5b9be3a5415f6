/*
 * Fetches the latest app version record from the cloud, stores it in Global.mAppVersionInfo and
 * notifies a Handler. run() holds a class-wide lock, so overlapping instances never interleave
 * their writes to that shared field. getVersion() clears the field first, so after any failure it
 * is null rather than an earlier result. Every message is tagged with arg1 =
 * ICloudMethodID.GET_APP_VERSION_INFO so a shared Handler can tell where it came from.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.fscloud.ICloudMethodID;
import com.zendevo.foscamnvr.model.AppVersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get the current version of the app from the cloud server.
 * 从云端获取app当前的版本。
 */
public class GetAppVersionRunable implements Runnable {

	private static final String TAG = "GetAppVersionRunable";

	private Context _context;
	
	private Handler _handler;
	public GetAppVersionRunable(Context context, Handler handler){
		_handler = handler;
		_context = context;
	}
	@Override
	public void run() {
		synchronized(GetAppVersionRunable.class){
			getVersion();
		}
	}

	private void getVersion() {
		Global.mAppVersionInfo = null;
		String strResult = CloudAPI.getCloudAppVersion(_context);
		if(TextUtils.isEmpty(strResult)){
			sendMsg(MessageCode.CLOUD_FAILED);
			Logs.i(TAG, "云服务返回的数据内容为空");
			return;
		}
		try {
			String errCode= "",failureDetails="";	
			JSONObject json = new JSONObject(strResult);
			errCode = json.getString("errorCode");
			if((!json.isNull("failureDetails")))
				failureDetails= json.getString("failureDetails"); 
			Logs.d(TAG, "errCode=" + errCode + ";failureDetails="+failureDetails);
			// An empty errorCode means success. A reply with no errorCode key makes getString
			// throw, and the JSONException catch reports CLOUD_FAILED.
			if(errCode.equals("")){//说明请求返回码正常。
				JSONObject tmpJson = json.getJSONObject("appVersion");
				
				// "code" arrives as a string. A non-numeric value throws NumberFormatException,
				// which is caught below, and a failure message is sent.
				int code=Integer.parseInt(tmpJson.getString("code"));
				String desc=tmpJson.getString("desc");
				String name=tmpJson.getString("name");
				boolean necessary=tmpJson.getBoolean("necessary");
				String url=tmpJson.getString("url");
				AppVersionInfo mAppVersionInfo=new AppVersionInfo();
				mAppVersionInfo.set_code(code);
				mAppVersionInfo.set_name(name);
				mAppVersionInfo.set_desc(desc);
				mAppVersionInfo.set_necessary(necessary);
				mAppVersionInfo.set_url(url);
				
				Global.mAppVersionInfo = mAppVersionInfo;
				sendMsg(MessageCode.CLOUD_GET_VERSION_CODE_SUCCESS);
			}else if(errCode.contains("000006")){//请求参数错误
			}else if(errCode.contains("003301")){
			}else if(errCode.contains("000099")){//内部错误
			}
			// The codes tested above have no handling of their own, so every non-empty code,
			// listed or not, is reported here as CLOUD_FAILED.
			if(!errCode.equals("")){
				sendMsg(MessageCode.CLOUD_FAILED);
			}
		}  catch (NumberFormatException e) {
			Logs.e(TAG, e.getMessage());
			sendMsg(MessageCode.CLOUD_FAILED);
		}catch (JSONException e) {
			Logs.e(TAG, e.getMessage());
			sendMsg(MessageCode.CLOUD_FAILED);
		}
	}


	/**
	 * 发送消息
	 * @param what message id
	 */
	private void sendMsg(int what){
		// obtain() takes a Message from the pool. The message is dropped silently when the
		// runnable was built without a handler.
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = ICloudMethodID.GET_APP_VERSION_INFO;
		if(_handler!=null){
			_handler.sendMessage(msg);
		}
	}
}
