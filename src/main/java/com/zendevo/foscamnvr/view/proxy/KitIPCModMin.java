/*
 * Groups the channels of one NVR that share an IPC model. From the per-channel versions in
 * Global.currentNVRInfo, it derives a reference system version, a reference application version
 * and the list of channels to upgrade. A caller fills model, modelName, mChannel and ulinkArr,
 * then calls setIsEffect, which runs the system pass, the application pass and the upgrade-channel
 * pass in that order. The class is Serializable so it can travel in a message Bundle.
 */
package com.zendevo.foscamnvr.view.proxy;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.model.UpgradeLink;
import com.zendevo.foscamnvr.util.UpgradeUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 类名称：KitIPCModMin
 */
public class KitIPCModMin implements Serializable{
	
	private static final String TAG = "KitIPCModMin";
	private static final long serialVersionUID = -7663913572281209927L;
	public int model = 0;		//当kit附带的不同型号的IPC，可用来区分是哪种型号
	public String modelName="";	//当前Model名称，1050，2050
	public ArrayList<Integer> mChannel = new ArrayList<Integer>();
	/**
	 * Rebuilt from scratch by each setUpgradeEffect call.
	 */
	private ArrayList<Integer> mUpgradeChannel = new ArrayList<Integer>();
	public UpgradeLink[] ulinkArr = null;	//用于收集同一个型号中最小升级版本中的升级地址
	private String minSysVer=null;
	private String minAppVer=null;
	
	public void setIsEffect(){
		setMinSysVerEffect();
		setMinAppVerEffect();
		//设置需要升级的channel,根据firmware设置
		setUpgradeEffect();
	}
	public String getMinSysVer() {
		return this.minSysVer;
	}
	
	public String getMinAppVer() {
		return this.minAppVer;
	}
	/**
	 * 获取需要升级的channel
	 */
	public ArrayList<Integer> getUpgradeChannel(){
		return mUpgradeChannel;
	}
	
	/**
	 * 若设置了需要更新的mChannel，需调用此函数
	 */
	public String setMinSysVerEffect(){
		//有可能mChannel中有多个数值
		if(mChannel.size()==1){
			this.minSysVer = Global.currentNVRInfo.sysver[mChannel.get(0)];
		}else if(mChannel.size()>1){
			this.minSysVer = Global.currentNVRInfo.sysver[mChannel.get(0)];
			for(int i=0; i<mChannel.size(); i++){
				// Starts from the first channel's version and replaces the held value whenever
				// compareVersion returns true for it against a channel's version.
				if (UpgradeUtil.compareVersion(this.minSysVer,Global.currentNVRInfo.sysver[mChannel.get(i)])) {
					this.minSysVer = Global.currentNVRInfo.sysver[mChannel.get(i)];
				}
			}
		}
		return this.minSysVer;
	}
	/**
	 * 若设置了需要更新的mChannel，需调用此函数
	 */
	public String setMinAppVerEffect(){
		if(mChannel.size()==1){
			this.minAppVer = Global.currentNVRInfo.appver[mChannel.get(0)];
		}else if(mChannel.size()>1){
			this.minAppVer = Global.currentNVRInfo.appver[mChannel.get(0)];
			for(int i=0; i<mChannel.size(); i++){
				if (UpgradeUtil.compareVersion(this.minAppVer,
						Global.currentNVRInfo.appver[mChannel.get(i)])) {
					this.minAppVer = Global.currentNVRInfo.appver[mChannel.get(i)];
				}
			}
		}
		return this.minAppVer;
	}
	
	/**
	 * 设置完mChannel后，需要调用此方法，设置需要升级的channel
	 */
	private void setUpgradeEffect() {
		mUpgradeChannel.clear();
		if (mChannel.size() == 1) {
			// Copies the mChannel entries rather than sharing the list itself.
			mUpgradeChannel.addAll(mChannel);
		} else if (mChannel.size() > 1) {
			// Only the first link is read; its sysType chooses whether system or application
			// versions are compared. That link must exist whenever there is more than one channel,
			// while a single channel skips this branch and is upgraded directly.
			if (this.ulinkArr[0].sysType) {
				for (int i = 0; i < mChannel.size(); i++) {
					if (!UpgradeUtil.compareVersionB(
							Global.currentNVRInfo.sysver[mChannel.get(i)],
							this.ulinkArr[0].version)) {
						mUpgradeChannel.add(mChannel.get(i));
					}
				}
			} else {
				for (int i = 0; i < mChannel.size(); i++) {
					if (!UpgradeUtil.compareVersionB(
							Global.currentNVRInfo.appver[mChannel.get(i)],
							this.ulinkArr[0].version)) {
						mUpgradeChannel.add(mChannel.get(i));
					}
				}
			}
		}
		String allChannel = "";
		for (int i = 0; i < mUpgradeChannel.size(); i++) {
			// Builds a list with a trailing comma for the log, for example 0,2, when channels 0
			// and 2 need upgrading.
			allChannel += mUpgradeChannel.get(i)+",";
		}
		Logs.i(TAG,"model=="+this.model+",modelName=="+this.modelName+",allChannel=="+allChannel);
	}
}
