/*
 * Looks up the upgrade firmware for an NVR of a given machine type and version, and reports it to
 * a Handler. On an empty errorCode, the firmware's downloadUri and version reach the receiver in a
 * Bundle under GET_UPGRADE_FIRMWARE_SUCC. Every other outcome, including empty replies and parse
 * errors, is reported as GET_UPGRADE_FIRMWARE_FAIL.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.model.FirmwareModel;

import org.json.JSONObject;

/**
 * <P>
 * Get the upgrade firmware of the NVR or IPC from the cloud.
 */
public class GetUpgradeFirmwareRunnable implements Runnable {
	
	private String TAG = "GetUpgradeFirmwareRunnable";
	private Context context;
	
	private String mEMachineType, nvrVersion;// nvr机器型号
	private Handler _handler = null;
	/**
	 * Holds the parsed downloadUri and version. A key that is JSON null in the reply is not
	 * copied, so the field keeps its earlier value.
	 */
	private FirmwareModel mFirmwareModel = new FirmwareModel();
	
	
	
	public GetUpgradeFirmwareRunnable(Context context,String _EMachineType,String _nvrVersion,Handler _handler) {
		this.context = context;
		this.mEMachineType = _EMachineType;
		this.nvrVersion = _nvrVersion;
		this._handler = _handler;
	}
	
	private void getUpgradeFirmware() {
		String strResult = CloudAPI.getUpgradeFirmware(context,mEMachineType,nvrVersion);
		if ((strResult != null) && (!strResult.equals(""))) {
			try {
				// 先把返回的字符串转变成json对象
				JSONObject loginJson = new JSONObject(strResult);
				// 提取出返回代码
				String returnCode = loginJson.getString("errorCode");
				
				// The firmware object is read before errorCode is checked. Any reply without it,
				// including an error reply, therefore throws and is reported as
				// GET_UPGRADE_FIRMWARE_FAIL.
				JSONObject firmwareData = loginJson.getJSONObject("firmware");
				if (!firmwareData.isNull("downloadUri")) {
					mFirmwareModel.downloadUri = firmwareData.getString("downloadUri");
				}
				if (!firmwareData.isNull("version")) {
					mFirmwareModel.version = firmwareData.getString("version");
				}
				// 如果返回代码为空，则说明获取成功
				if (returnCode.equals("")) {
					Message msg = new Message();
					msg.what = MessageCode.GET_UPGRADE_FIRMWARE_SUCC;
					Bundle mBundle=new Bundle();
					mBundle.putString("downloadUri", mFirmwareModel.downloadUri);
					mBundle.putString("version", mFirmwareModel.version);
					msg.setData(mBundle);
					sendMsg(msg);
				} else if (returnCode.contains("030010")) {
					
					// This code is only logged; the message sent is the same failure as for any
					// other code.
					Logs.d(TAG, "appkey not exists");
					sendEmptyMsg(MessageCode.GET_UPGRADE_FIRMWARE_FAIL);
				} else {
					sendEmptyMsg(MessageCode.GET_UPGRADE_FIRMWARE_FAIL);
				}
			} catch (Exception e) {
				Logs.e(TAG, e.getMessage());
				sendEmptyMsg(MessageCode.GET_UPGRADE_FIRMWARE_FAIL);
			}
		} else {
			sendEmptyMsg(MessageCode.GET_UPGRADE_FIRMWARE_FAIL);
		}
		
	}
	
	private void sendEmptyMsg(int msgId) {
		if (_handler != null) {
			_handler.sendEmptyMessage(msgId);
		}
	}
	
	private void sendMsg(Message msg){
		if(_handler!=null&&msg!=null){
				_handler.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		getUpgradeFirmware();
	}
}
