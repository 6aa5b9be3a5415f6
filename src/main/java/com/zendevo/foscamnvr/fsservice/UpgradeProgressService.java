/*
 * Drives a timed NVR firmware upgrade progress display for the NVR current at creation, on one
 * worker thread started from onCreate. The thread counts from 1 to 240 once a second, sending each
 * value to the first PrisaNiaUpgradeActivity's handler, and stops early when that activity reports
 * failure. At 240 it asks the NVR for device info. The reply, handled in getDevInfo, updates the
 * stored versions and starts a firmware query that is given currHandler. Whether the count
 * finishes or fails, the thread then marks the NVR as not upgrading, clears Global.mUpgradeService
 * and stops.
 */
package com.zendevo.foscamnvr.fsservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EUpgradeStatue;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.model.DevInfoModel;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.runnable.GetUpgradeFirmwareRunnable;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.zendevo.foscamnvr.sdk.NVREventMsgHandler;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.util.ParseNVRReturn;
import com.zendevo.foscamnvr.view.subview.set.PrisaNiaUpgradeActivity;
import com.prisania.nvrviewer.R;

public class UpgradeProgressService extends Service 
{

	/**
	 * 日志TAG
	 */
	private String TAG = "UpgradeProgressService";
	/**
	 * 升级进度
	 */
	private int progress = 0;
	/**
	 * 升级失败标志位
	 */
	private boolean isUpgradeFail = false;
	/**
	 * NVR回调
	 */
	private NVREventMsg mNVREventMsg = new NVREventMsg() {
	};
	/**
	 * 获取NVR返回信息
	 */
	public MyHandler currHandler = new MyHandler(mNVREventMsg);
	/**
	 * 当前MAC
	 */
	private String mac;
	/**
	 * 正在升级的NVR
	 */
	private NVRInfo upgradeNVRInfo;
	
	@Override  
	public void onCreate() 
	{  
		super.onCreate();
		mac = Global.currentNVRInfo.mac;
		// Both are taken at creation, so a later change of Global.currentNVRInfo does not change
		// which NVR this service updates.
		upgradeNVRInfo = Global.currentNVRInfo;
		Global.mUpgradeService = this;
	    startDownLoad();
	}  

	public void startDownLoad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 240 steps with 1 s sleeps take about 239 s unless the failure flag ends the loop
				// first.
				while (progress < 240 && !isUpgradeFail) {
					progress++;
					for (int i = 0; i < Global.mActivityTask.size(); i++) {
						if (Global.mActivityTask.get(i) instanceof PrisaNiaUpgradeActivity) {
							PrisaNiaUpgradeActivity mPrisaNiaUpgradeActivity = (PrisaNiaUpgradeActivity) Global.mActivityTask
									.get(i);
							Handler currHandler = mPrisaNiaUpgradeActivity.currHandler;
							Message msg = new Message();
							msg.what = PrisaNiaUpgradeActivity.MSG_UPGRADE_PROGRESS;
							msg.arg1 = progress;
							// The failure flag is read only from the first PrisaNiaUpgradeActivity
							// found; without that activity the loop cannot stop early.
							isUpgradeFail  = mPrisaNiaUpgradeActivity.isUpgradeFail;
							// Progress is shown only while the user still views the NVR being
							// upgraded.
							if (currHandler != null && mac.equals(Global.currentNVRInfo.mac)) {
								currHandler.sendMessage(msg);
							}
							break;
						}
					}
					// The device info request runs asynchronously on Global.es; progress is reset
					// and the loop exits without waiting for the reply.
					if (progress == 240) {
						// 刷新数据

						Global.es.submit(new SendCGICmdThread(upgradeNVRInfo, CGICmdList.getDevInfoCmd(),new SendCGICmdThread.OnCGIResult() {
									
									@Override
									public void onCGIResult(int re, String mQCMsgData) {
										// The result code re is not examined; only the reply text
										// matters.
										getDevInfo(mQCMsgData);
									}
								}));
						progress = 0;
						break;
					} else {
						SystemClock.sleep(1000);
					}
				}
				// Reached after success or failure; only the first NVR with the stored MAC is
				// updated.
				for(NVRInfo tmpNVRInfo :Global.mNVRInfoList){
					if(tmpNVRInfo.mac.equals(mac)){
						tmpNVRInfo.mENVRUpgradeStatue = EUpgradeStatue.NO_UPGRADE;
						break;
					}
				}	
				Global.mUpgradeService = null;
				stopSelf();
			}
		}).start();
	}

	/** 获取NVR设备信息并查询固件升级信息 */
	private void getDevInfo(String mQCMsgData) 
	{
		if(mQCMsgData != null){		
			// Replies that are null or lack the text getDevInfo are ignored, so no firmware query
			// starts.
			if(!mQCMsgData.contains("getDevInfo")){
				return;
			}
				Logs.i(TAG, "EventID.NVR_CGI_INFO:getDevInfo");
				DevInfoModel devInfo = ParseNVRReturn.cgiDevInfo(mQCMsgData);
				if (devInfo != null) {
					Logs.i(TAG, "get dev info succ");
					upgradeNVRInfo.firmwareVersion = devInfo.firmwareVersion;
					upgradeNVRInfo.hardwareVersion = devInfo.hardwareVersion;
					// The version key is the hardware and firmware versions joined by an
					// underscore, e.g. A and B give A_B.
					String currVersion = upgradeNVRInfo.hardwareVersion + "_"+ upgradeNVRInfo.firmwareVersion;
					// The firmware query is given currHandler, so any messages it sends arrive in
					// MyHandler below.
					Global.es.submit(new GetUpgradeFirmwareRunnable(UpgradeProgressService.this,upgradeNVRInfo.productType, currVersion, currHandler));
			}	
		}
	}
	@Override
	public IBinder onBind(Intent intent) 
	{
		return new UpgradeBinder();
	}
	public class UpgradeBinder extends Binder
	{
		public UpgradeProgressService getService()
		{
			return UpgradeProgressService.this;
		}
	}
	/** 显示升级进度数据 */
	private class MyHandler extends NVREventMsgHandler {
		public MyHandler(NVREventMsg mNVREventMsg) {
			super(mNVREventMsg);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) 
			{
			// NVR升级成功
			case MessageCode.GET_UPGRADE_FIRMWARE_FAIL:
				// 通知activity 刷新UI 显示
				for (int i = 0; i < Global.mActivityTask.size(); i++) 
				{
					// Forwarded only to the first PrisaNiaUpgradeActivity, and only if its handler
					// exists.
					if (Global.mActivityTask.get(i) instanceof PrisaNiaUpgradeActivity) 
					{
						Handler mHandler = ((PrisaNiaUpgradeActivity) Global.mActivityTask.get(i)).currHandler;
						if(mHandler != null){
							mHandler.sendEmptyMessage(MessageCode.GET_UPGRADE_FIRMWARE_FAIL);
						}
						break;
					}
				}
				for(NVRInfo tmpNVRInfo : Global.mNVRInfoList)
				{
					if(tmpNVRInfo.equals(mac))
					{
						tmpNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.NO_UPGRADE;
						break;
					}
				}
				Tip.show(UpgradeProgressService.this, R.string.upgrade_sucess);
				break;
			}
		}
	}
}
