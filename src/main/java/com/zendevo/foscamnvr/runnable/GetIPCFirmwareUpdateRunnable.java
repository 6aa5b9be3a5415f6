/*
 * Asks the cloud whether newer firmware exists for a camera model, given its system and app
 * version strings. The strings come either from a KitIPCModMin or from the second constructor.
 * getDevVer() splits them into the integer fields, then getURL() passes those to
 * CloudAPI.getLatestFirmWare and maps the reply to UPGRADE_FIRMWARE_* or CLOUD_* messages. A
 * non-empty firmwareList is forwarded as the message obj, with the KitIPCModMin in the data Bundle
 * and the second system-version part in arg2.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.view.proxy.KitIPCModMin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get the firmware upgrade information of the specified model.
 * 获取指定型号的固件更新信息。
 */
public class GetIPCFirmwareUpdateRunnable implements Runnable {
	private Context context;
	private String TAG = "GetIPCFirmwareUpdateRunnable";
	private String mEIPCModelName = null;
	private Handler handler = null;
	private String sysver = null,appver=null;

	/**
	 * Version parts parsed from the dotted strings. They stay 0 when a string is null or contains
	 * no dot.
	 */
	private int _sysV1=0,_sysV2=0,_sysV3=0,_sysV4=0,
				_appV1=0,_appV3=0,
				_appV4=0,
				_appPatchVersion=0;
	private KitIPCModMin mKitIPCModMin = null;
	
	public GetIPCFirmwareUpdateRunnable(Context _context, Handler _handler,KitIPCModMin mKitIPCModMin) {
		this.mKitIPCModMin = mKitIPCModMin;
		this.handler = _handler;
		this.context = _context;
		// With a null KitIPCModMin, the model name and both versions stay null, so run() ends with
		// UPGRADE_FIRMWARE_PARAM_ERROR.
		if (mKitIPCModMin != null) {
			this.mEIPCModelName = mKitIPCModMin.modelName;
			this.sysver=mKitIPCModMin.setMinSysVerEffect();
			this.appver=mKitIPCModMin.setMinAppVerEffect();
		}
	}
	
	public GetIPCFirmwareUpdateRunnable(Context _context, String _mEIPCModel,String sysV,String appV ,Handler _handler) {
		this.mEIPCModelName = _mEIPCModel;
		this.handler = _handler;
		this.context = _context;
		this.sysver=sysV;
		this.appver=appV;
	}

	@Override
	public void run() {
		getDevVer();
	}

	/**
	 * Parse the device version.
	 * 
	 */

	private void getDevVer() {	
		
		try {
			
			// Each dotted string must have at least four parts. "1.2.3" throws
			// ArrayIndexOutOfBoundsException, which is reported as UPGRADE_FIRMWARE_PARAM_ERROR.
			if (sysver != null && sysver.contains(".")) {
				String[] sysVerArr = sysver.split("\\.");
				_sysV1 = Integer.parseInt(sysVerArr[0]);
				_sysV2 = Integer.parseInt(sysVerArr[1]);
				_sysV3 = Integer.parseInt(sysVerArr[2]);
				_sysV4 = Integer.parseInt(sysVerArr[3]);
			}
			
			if (appver != null&&appver.contains(".")) {
				String[] appVerArr = appver.split("\\.");
				_appV1 = Integer.parseInt(appVerArr[0]);
				_appV3 = Integer.parseInt(appVerArr[2]);
				
				// the last part may carry a patch suffix such as "_P1"
				if(appVerArr[3].contains("_")){
					// Example: a last part of "12_P3" gives index 2, so _appV4 = 12 and
					// _appPatchVersion = 3. An underscore with neither _P nor _p leaves index at
					// -1, substring throws, and the catch reports a parameter error.
					int index= appVerArr[3].indexOf("_P");
					if(index==-1)
						index= appVerArr[3].indexOf("_p");
					_appV4 = Integer.parseInt(appVerArr[3].substring(0, index));
					_appPatchVersion = Integer.parseInt(appVerArr[3].substring(index+2));
				}else{
					_appV4 = Integer.parseInt(appVerArr[3]);
					_appPatchVersion=0;
				}
			}
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
			sendEmptyMsg(MessageCode.UPGRADE_FIRMWARE_PARAM_ERROR);
			return;
		}
		
		// This check runs after parsing and looks only at null or empty strings; a parse
		// failure has already sent 2265 from the catch above.
		if ((sysver == null) || (appver == null) || (sysver.equals("")) || (appver.equals(""))) {// 获取不到设备版本，直接返回
			sendEmptyMsg(MessageCode.UPGRADE_FIRMWARE_PARAM_ERROR);
			return;
		}else{
			getURL();
		}
		
	}

	/**
	 * Get firmware upgrade path.
	 * 获取固件升级地址。
	 */
	private void getURL() {
		// Only the first, third and fourth system parts are sent to the cloud; _sysV2 reaches the
		// receiver through arg2 instead.
		String strResult = CloudAPI.getLatestFirmWare(context, mEIPCModelName,
				_sysV1, _sysV3, _sysV4, _appV1, _appV3,
				_appV4,_appPatchVersion);
		if (TextUtils.isEmpty(strResult)) {
			Logs.e(TAG, "云服务返回的数据内容为null");
			sendEmptyMsg(MessageCode.CLOUD_UNKNOW_ERR);
			return;
		}
		try {
			String errCode = "", failureDetails = "";
			JSONObject json = new JSONObject(strResult);
			errCode = json.getString("errorCode");
			if ((!json.isNull("failureDetails")))
				failureDetails = json.getString("failureDetails");
			Logs.d(TAG, "errCode=" + errCode + ";failureDetails="
					+ failureDetails);

			if (errCode.equals("")) {// 说明返回码正常，下面开始处理返回的json数据
				// A firmwareList that is absent or JSON null means the device already has the
				// newest firmware.
				if (json.isNull("firmwareList")) {
					Logs.i(TAG, "当前是最新的固件版本。");
					sendEmptyMsg(MessageCode.UPGRADE_FIRMWARE_LATEST);
				} else {
					JSONArray data = json
							.getJSONArray("firmwareList");
					Logs.i(TAG, "data length =" + data.length()
							+ "（如果小于等于0 ，则不会进入准备升级固件）。");

					// An empty array is reported as UPGRADE_FIRMWARE_URLERR, not as the latest
					// version.
					if (data != null && data.length() > 0) {
						Message msg = new Message();
						msg.what = MessageCode.UPGRADE_FIRMWARE_ANCIENT;
						msg.obj = data;
						Bundle mBundle = new Bundle();
						// The KitIPCModMin goes into the bundle as a Serializable and is null when
						// the string-based constructor was used.
						mBundle.putSerializable("mKitIPCModMin",
								mKitIPCModMin);
						msg.setData(mBundle);
						msg.arg2 = _sysV2;
						
						sendMsg(msg);
					} else {
						Logs.i(TAG, "升级路径有误。");
						sendEmptyMsg(MessageCode.UPGRADE_FIRMWARE_URLERR);

					}

				}
			} else {
				sendEmptyMsg(MessageCode.CLOUD_FAILED);
			}
		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
			sendEmptyMsg(MessageCode.CLOUD_FAILED);
		}
	}
	
	private void sendEmptyMsg(int msgId){
		if(handler!=null){
			handler.sendEmptyMessage(msgId);
		}
	}
	
	private void sendMsg(Message msg){
		if(handler!=null&&msg!=null){
				handler.sendMessage(msg);
		}
	}
}
