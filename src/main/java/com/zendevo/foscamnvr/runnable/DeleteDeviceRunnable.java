/*
 * Removes one device from the cloud account and reports the result to a Handler. run() passes the
 * device's ipcid to CloudAPI.delDev, parses the reply as JSON and maps its errorCode string to a
 * MessageCode constant. Only the success message carries the NVRInfo as obj, so the receiver knows
 * which entry was deleted. An empty reply gives CLOUD_UNKNOW_ERR, and JSON that cannot be parsed
 * gives CLOUD_FAILED.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.model.NVRInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes an IPC device from the cloud.
 * 从云端删除IPC设备的线程类。
 * 
 */
public class DeleteDeviceRunnable implements Runnable{
	
	/**
	 * The device to delete: its ipcid is sent to the cloud, and the same object comes back as obj
	 * of the success message.
	 */
	private NVRInfo _addNvr = null;
	
	private Handler currHandler = null;
    
	private Context _context;
	
	private final static String TAG = "DeleteDeviceRunnable";
	
	/**
	 * @param NvrInfo 对象
	 * @param handler
	 */
	public DeleteDeviceRunnable(Context context,NVRInfo NvrInfo,Handler handler){
		
		this._addNvr = NvrInfo;
		// The handler is used in run() without a null check, so callers must pass a non-null
		// Handler.
		this.currHandler = handler;
		
		this._context = context;
	}
	
	@Override
	public void run() {
		

				String strResult = CloudAPI.delDev(_context,_addNvr.ipcid);
				Logs.i(TAG , "delDev result = " +strResult);
				
				// Null and empty replies both skip parsing and are reported as CLOUD_UNKNOW_ERR.
				if(null != strResult && !"".equals(strResult)){
					JSONObject json;
					try {
						json = new JSONObject(strResult);
						
					    // getString throws JSONException when errorCode is absent, which the catch
					    // below reports as CLOUD_FAILED. The code is then matched with contains
					    // rather than equals, and the first matching branch wins, so "x000006"
					    // counts as an invalid parameter.
					    String returnCode = json.getString("errorCode");
					    // an empty code or 020041 both count as a successful delete
					    if(returnCode.equals("")||returnCode.contains("020041")){
					    	Message msg=new Message();
							msg.obj = _addNvr;
							msg.what = MessageCode.CLOUD_SUCCESS;
							currHandler.sendMessage(msg);
					    } else if(returnCode.contains("009999")) {
					    	Logs.d(TAG , "该api不存在或者未实现");
					    	currHandler.sendEmptyMessage(MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT);
					    }else if(returnCode.contains("000006")){
							Logs.d(TAG , "请求参数错误");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_INVALID_PARAMETER);
						}else if(returnCode.contains("000066")){
							currHandler.sendEmptyMessage(MessageCode.FC_SYSTEM_UPGRADE);
							Logs.i(TAG, "系统升级");
						}else if(returnCode.contains("000099")){
							Logs.d(TAG , "系统错误");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_SYSTEM_ERROR);
						}else if(returnCode.contains("030010")){
							Logs.d(TAG , "appkey not exists");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS);
						}else if(returnCode.contains("030020")){
							Logs.d(TAG , "appsecret not match appkey");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH);
						}else if(returnCode.contains("030030")){
							Logs.d(TAG , "openid not exists");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_AUTH_OPENID_NOT_EXISTS);
						}else if(returnCode.contains("030031")){
							Logs.d(TAG , "openid not match appkey");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH);
						}else if(returnCode.contains("030040")){
							Logs.d(TAG , "accesstoken not match openid");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH);
						}else if(returnCode.contains("030041")){
							Logs.d(TAG , "accesstoken expired");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_AUTH_ACCESSTOKEN_EXPIRED);
						}else if(returnCode.contains("030031")){
							Logs.d(TAG , "openid not match appkey");
							currHandler.sendEmptyMessage(MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH);
						}
						else{
					    	// Every non-empty code that matches none of the branches above ends
					    	// here, with the raw code logged.
					    	Logs.i(TAG,"delDev  returnCode == " + returnCode);
					    	currHandler.sendEmptyMessage(MessageCode.CLOUD_FAILED);
					    }
					} catch (JSONException e) { 
						Logs.e(TAG, e.getMessage());
						currHandler.sendEmptyMessage(MessageCode.CLOUD_FAILED);
					}
				}else{
					currHandler.sendEmptyMessage(MessageCode.CLOUD_UNKNOW_ERR);
				}
		
		
	}
}
