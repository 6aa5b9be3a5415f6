/*
 * Registers an NVR with the cloud service on a background thread and reports the outcome to a
 * Handler. run holds a class-wide lock, so concurrent instances execute one after another.
 * add2server calls CloudAPI.addDev2 and parses the JSON reply. On success it writes the returned
 * id into the NVR's ipcid; otherwise it maps each known errorCode to a MessageCode. Every message
 * carries the same NVRInfo as obj, so the receiver knows which device it concerns.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.model.NVRInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备到云服务
 *
 */
public class AddCamera2ServerRunnable implements Runnable{

	@Override
	public void run() {
		// The lock is the class object, not this, so every AddCamera2ServerRunnable in the process
		// waits for the others and two adds never reach the cloud at the same moment.
		synchronized (AddCamera2ServerRunnable.class) {
			add2server();
		}
	}

	private static final String TAG = "AddCamera2ServerRunnable";
	private NVRInfo _addNvr = null;
	private Handler _handler = null;
	private Context _context = null;

	public AddCamera2ServerRunnable(Context context,NVRInfo nvrInfo, Handler handler){
		_addNvr = nvrInfo;
		_handler = handler;
		_context = context;
	}
	
	/**
	 * There are four outcomes. A null or empty reply gives CLOUD_FAILED. An empty errorCode means
	 * success. A listed code fragment gives its own message. Anything else, including a JSON parse
	 * error, gives CLOUD_FAILED.
	 */
	private void add2server() {
        String strResult = CloudAPI.addDev2(_context,_addNvr);
        if (TextUtils.isEmpty(strResult)){
            sendEmptyMsg(MessageCode.CLOUD_FAILED);
            Logs.v(TAG, "云服务返回的数据内容为空");
        }else{
            try{
                JSONObject json = new JSONObject(strResult);
                String returnCode = json.getString("errorCode");
                String errDescription="";
				// isNull is true for an absent key or a JSON null, and errDescription then stays
				// empty. It is only logged.
				if (!json.isNull("failureDetails")){
					errDescription=json.getString("failureDetails");
				}
				Logs.d(TAG, "errCode="+ returnCode+";failureDetails="+errDescription);
                // An empty errorCode means success. The reply must then hold data.id; if it does
                // not, getJSONObject throws JSONException and CLOUD_FAILED is sent instead.
                if (returnCode.equals("")){
                    String id = json.getJSONObject("data").getString("id");
                    // The caller's NVRInfo is changed in place before the message is posted, so
                    // the handler already sees the new ipcid.
                    _addNvr.ipcid = id;
                    sendEmptyMsg(MessageCode.CLOUD_SUCCESS);
                }else if (returnCode.contains("009999")) {
                    sendEmptyMsg(MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT);
                }else if (returnCode.contains("000006")){
                    sendEmptyMsg(MessageCode.CLOUD_INVALID_PARAMETER);
                }else if (returnCode.contains("000066")){
                    sendEmptyMsg(MessageCode.FC_SYSTEM_UPGRADE);
                }else if (returnCode.contains("000099")){
                    sendEmptyMsg(MessageCode.CLOUD_SYSTEM_ERROR);
                }else if (returnCode.contains("030010")){
                    sendEmptyMsg(MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS);
                }else if (returnCode.contains("030020")){
                    sendEmptyMsg(MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH);
                }else if (returnCode.contains("030030")){
                    sendEmptyMsg(MessageCode.CLOUD_AUTH_OPENID_NOT_EXISTS);
                }else if (returnCode.contains("030031")){
                    sendEmptyMsg(MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH);
                }else if (returnCode.contains("030040")){
                    sendEmptyMsg(MessageCode.CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH);
                }else if (returnCode.contains("030041")){
                    sendEmptyMsg(MessageCode.CLOUD_AUTH_ACCESSTOKEN_EXPIRED);
                }else if (returnCode.contains("030031")){
                    sendEmptyMsg(MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH);
                }else if (returnCode.contains("020040")) {
                    sendEmptyMsg(MessageCode.CLOUD_ACCOUNT_USER_IPC_SETTING_ALREADY_EXISTS);
				}else if (returnCode.contains("020045")) {
					sendEmptyMsg(MessageCode.CLOUD_ACCOUNT_THE_IPC_HAS_BEEN_ADDED_BY_OTHERS);
				} else {
					sendEmptyMsg(MessageCode.CLOUD_FAILED);
				}
			} catch (JSONException e) {
				Logs.e(TAG, e.getMessage());
				sendEmptyMsg(MessageCode.CLOUD_FAILED);
			}
		}
	}
	
	/**
	 * Each message carries _addNvr as obj. With a null handler the result is dropped.
	 */
	private void sendEmptyMsg(int what){
		if (_handler != null)
			_handler.sendMessage(_handler.obtainMessage(what, _addNvr));
	}
}
