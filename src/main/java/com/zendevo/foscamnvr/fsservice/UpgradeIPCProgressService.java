/*
 * Runs a timed camera upgrade progress display for the NVR current at creation, on one worker
 * thread started from onCreate. The thread takes the first camera model with pending upgrade
 * channels and that model's first upgrade link. It sends progress 1 every 500 ms while
 * isWaitingLoad stays true, for up to five minutes. It then counts from 1 to 180 once a second,
 * sending each value to the first MyIPCUpgradeActivity's handler. At 180 it stores the new
 * version, signals success, clears Global.mUpgradeService and stops itself.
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
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fsenum.EUpgradeStatue;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.model.UpgradeLink;
import com.zendevo.foscamnvr.util.UpgradeUtil;
import com.zendevo.foscamnvr.view.proxy.KitIPCModMin;
import com.zendevo.foscamnvr.view.subview.set.MyIPCUpgradeActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class UpgradeIPCProgressService extends Service 
{
	/**
	 * 日志TAG
	 */
	private String TAG = "UpgradeIPCProgressService";
	/**
	 * 升级进度
	 */
	private int progress = 0;
	/**
	 * 是否初始化完APP与固件下载信息
	 */
	public boolean isWaitingLoad = true;
	/**
	 * IPC软件升级默认通道
	 */
	public ArrayList<Integer> _mUpgradeChannel = new ArrayList<Integer>();
	/**
	 * IPC升级链接
	 */
	public UpgradeLink _ulink = new UpgradeLink();
	/**
	 * 待升级的IPC型号
	 */
	private KitIPCModMin mKitIPCModMin = null;
	/**
	 * MAC of the NVR current at creation; getCurrNVRInfo looks the NVR up by it, and UI messages
	 * go out only while Global.currentNVRInfo still has this MAC.
	 */
	private String mac;
	
	@Override  
	public void onCreate() {  
		super.onCreate();
		// Set before startDownLoad because the worker thread immediately looks up the NVR by this
		// MAC.
		mac = Global.currentNVRInfo.mac;
		Global.mUpgradeService = this;
	    startDownLoad();
	}  

	public void startDownLoad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyIPCUpgradeActivity mMyIPCUpgradeActivity = null;
				Handler currHandler = null;
				Message msg = null;
				// 1. 遍历所有的IPC,得到要升级的IPC
				for (int i = 0; i < getCurrNVRInfo().mKitIPCModMin.size(); i++) {
					// Only the first model with a non-empty upgrade channel list is chosen.
					if (getCurrNVRInfo().mKitIPCModMin.get(i).getUpgradeChannel().size() > 0) {
						mKitIPCModMin = getCurrNVRInfo().mKitIPCModMin.get(i);
						break;
					}
				}

				// 2. 获取IPC默认升级通道
				for (Integer tmpInteger : mKitIPCModMin.getUpgradeChannel()) {
					_mUpgradeChannel.add(tmpInteger);
				}
				// 3. 获取要升级的UpgradeLink
				_ulink = mKitIPCModMin.ulinkArr[0];
				// 4.开始显示进度UI
				//等待在升级过程中检测到升级信息
				long startTime = System.currentTimeMillis();
				long endTime =  System.currentTimeMillis(); 
				// Runs until isWaitingLoad turns false or 5*60*1000 = 300000 ms pass, polling
				// every 500 ms, so there are at most about 600 sends of progress 1.
				while (isWaitingLoad && endTime-startTime <= 5*60*1000L) {
					for (int i = 0; i < Global.mActivityTask.size(); i++) {
						if (Global.mActivityTask.get(i) instanceof MyIPCUpgradeActivity) {
							mMyIPCUpgradeActivity = (MyIPCUpgradeActivity)Global.mActivityTask.get(i);
							currHandler = mMyIPCUpgradeActivity.currHandler;
							msg = new Message();
							msg.what = MyIPCUpgradeActivity.MSG_IPC_UPGRADE_PROGRESS;
							msg.arg1 = 1;
							// Skipped when the user has switched to another NVR, so another
							// device's screen never shows this progress.
							if (currHandler != null && Global.currentNVRInfo.mac.equals(mac)) {
								currHandler.sendMessage(msg);
							}
							break;
						}
					}
					endTime =  System.currentTimeMillis();
					SystemClock.sleep(500);
				 }
					
				// Progress advances from 1 to 180 with a 1 s sleep between values, so this phase
				// lasts about 179 s.
				while (progress < 180) {
					progress++;
					for (int i = 0; i < Global.mActivityTask.size(); i++) {
						if (Global.mActivityTask.get(i) instanceof MyIPCUpgradeActivity) {
							mMyIPCUpgradeActivity = (MyIPCUpgradeActivity)Global.mActivityTask.get(i);
							currHandler = mMyIPCUpgradeActivity.currHandler;
							msg = new Message();
							msg.what = MyIPCUpgradeActivity.MSG_IPC_UPGRADE_PROGRESS;
							msg.arg1 = progress;
							if (currHandler != null && Global.currentNVRInfo.mac.equals(mac)) {
								currHandler.sendMessage(msg);
							}
							break;
						}	
					}
					if (progress == 180) {
						// 刷新数据
						refreshData();
						// Uses the activity last found in this loop; if none was found, no success
						// message is sent.
						if(mMyIPCUpgradeActivity != null && Global.currentNVRInfo.mac.equals(mac)){
							mMyIPCUpgradeActivity.currHandler.sendEmptyMessage(MessageCode.MSG_IPC_UPGRADE_SUCC);
						}
						progress = 0;	
						break;
					} else {
						SystemClock.sleep(1000);
					}
					
				}
				Global.mUpgradeService = null;
				stopSelf();
			}
		}).start();
	}

	/** 刷新当前IPC版本数据 */
	private void refreshData() {
		/* 修改当前机器固件版本 */
		if (_ulink != null && _ulink.type == 1) {
			// Type 1 links update sysver and type 2 links update appver at each channel index;
			// e.g. channels [0, 2] set entries 0 and 2 to the link's version.
			for (int i = 0; i < _mUpgradeChannel.size(); i++) {
				int tmpNum = _mUpgradeChannel.get(i);
				getCurrNVRInfo().sysver[tmpNum] = _ulink.version;
			}
			refreshKitIPCMod();
		}
		/* 修改当前机器应用软件版本 */
		else if (_ulink != null && _ulink.type == 2) {
			for (int i = 0; i < _mUpgradeChannel.size(); i++) {
				int tmpNum = _mUpgradeChannel.get(i);
				getCurrNVRInfo().appver[tmpNum] = _ulink.version;
			}
			refreshKitIPCMod();
		}
		_mUpgradeChannel.clear();
		_ulink = null;
	}

	/** 刷新mKitIPCModMin下所有固件版本信息是否为最新版本 */
	private void refreshKitIPCMod() {
		NVRInfo mNVRInfo = getCurrNVRInfo();
		if(mNVRInfo != null){
			for (int i = 0; i < mNVRInfo.mKitIPCModMin.size(); i++) {
				// The matched model is marked with setIsEffect and its channels are emptied, so a
				// later selection in startDownLoad skips it.
				if (mNVRInfo.mKitIPCModMin.get(i).model == mKitIPCModMin.model) {
					mNVRInfo.mKitIPCModMin.get(i).setIsEffect();
					mNVRInfo.mKitIPCModMin.get(i).getUpgradeChannel().clear();
					break;
				}
			}
			if (UpgradeUtil.isIPCUpgrade(mNVRInfo)) {
				mNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.IS_UPGRADE;
			} else {
				mNVRInfo.mEIPCUpgradeStatue = EUpgradeStatue.NO_UPGRADE;
			}
		}
	}
	/**获取当前的NVRInfo*/
	private NVRInfo getCurrNVRInfo(){
		NVRInfo tmpNVRInfo = null;
		// Linear search of the global list on every call; returns null when no NVR has the stored
		// MAC.
		for (Iterator<NVRInfo> iterator = Global.mNVRInfoList.iterator(); iterator.hasNext();) {
			tmpNVRInfo = iterator.next();
			if (tmpNVRInfo.mac.equals(mac)) {
				return tmpNVRInfo;
			}
		}
		 return null;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return new UpgradeBinder();
	}
	public class UpgradeBinder extends Binder{
		public UpgradeIPCProgressService getService(){
			return UpgradeIPCProgressService.this;
		}
	}
}
