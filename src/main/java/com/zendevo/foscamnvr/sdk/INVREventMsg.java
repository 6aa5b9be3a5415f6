/*
 * Declares the callbacks an NVR event listener implements, one per SDK event kind, from login and
 * ability replies through video, alarm, storage and recording changes to PTZ, image settings, IPC
 * login and upgrade results. Every method receives a FosEvent_Data, the type that
 * GetNVREventThread fills from FosNVRJNI.GetEvent. A few methods also get a parsed model object,
 * and the app-upgrade callback gets a received length as well. Listeners are registered with
 * GlobalEvent.addSDKMessage and removed with removeSDKMessage. Registration goes through the
 * shared BaseHandler, so the same listener set serves every caller of GlobalEvent.
 */
package com.zendevo.foscamnvr.sdk;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.zendevo.foscamnvr.model.EventAbilityModel;
import com.zendevo.foscamnvr.model.EventInitInfo;
import com.zendevo.foscamnvr.model.EventVideoStateCHG;
import com.zendevo.foscamnvr.model.NVRAbilityInitModel;

/**
 * NVR设备的回调
 */
public interface INVREventMsg {
	/**
	 * 登录结果返回
	 */
	public void onNVREventLoginResp(FosEvent_Data fosData);

	
	 /*************1.NVR能力与初始化信息返回  ********************************/
	 
	    public void onNVREventAbilityResp(NVRAbilityInitModel nvrAbilityInitModel, FosEvent_Data fosData);
	    
	    /**
	     * Like onNVREventAbilityResp, this callback pairs a parsed model, here EventInitInfo, with
	     * the FosEvent_Data it came from, so an implementer can read typed fields or fall back to
	     * the raw data. The interface has no default bodies, so each implementation must define
	     * this method along with all the others. A listener that cares about only some events
	     * still needs empty bodies for the rest.
	     */
	    public void onNVREventInitInfo(EventInitInfo eventInitInfo, FosEvent_Data fosData);
	/*************2.视频状态变更  ********************************/
	    public void onNVREventVideoStateCHG(EventVideoStateCHG eventVideoStateCHG , FosEvent_Data fosData) ;  
	/*************3.处理NVR能力变更*************************************/
	    public void onNVREventAbilityCHG(EventAbilityModel eventAbility, FosEvent_Data fosData);
	 /*************4.报警状态变更**/
	    public void onNVREventAlarmStateCHG(FosEvent_Data fosData);
	 /*************5.存储空间变更*********************************/  
	    public void onNVREventDiskStateCHG(FosEvent_Data fosData); 
	 /*************6.NVR工作模式*********************************/  
	    public void onNVREventWorkModeCHG(FosEvent_Data fosData);
	 /*************7.镜像翻转变更***********************************/  
	    public void onNVREventMirrorFlipCHG(FosEvent_Data fosData) ;
	    
    /*************8.电源频率变更************************************/  
	    public void onNVREventPWRFreqCHG(FosEvent_Data fosData) ;
    /*************9.录像状态变更*********************************/  
	    public void onNVREventRecordStateCHG(FosEvent_Data fosData);
    /*************10.录像出错，空间不足*********************************/  
	    public void onNVREventRecordErrorNoEnougeSpace(FosEvent_Data fosData) ;
    /*************11.录像出错，文件路径不存在*********************************/  
	    public void onNVREventRecordErrorFilePathNoExist(FosEvent_Data fosData);
    /*************12.录像出错，未定义的错误*********************************/  
	    public void onNVREventRecordErrorUnknow(FosEvent_Data fosData) ;
    /*************13.录像出错，达到最大文件大小*********************************/  
	    public void onNVREventRecordErrorAchieveFileMaxSize(FosEvent_Data fosData) ;
    /*************14.录像出错，分辨率变更。*********************************/  
	    public void onNVREventRecordErrorResolutionChange(FosEvent_Data fosData) ;
    /*************15.指示灯状态变更*********************************/  
	    public void onNVREventLEDStateCHG(FosEvent_Data fosData);
	    
    /*************16.码流类型变更*********************************/  
	    public void onNVREventStreamTypeCHG(FosEvent_Data fosData) ;    
    
   /*************17.码流参数变更*********************************/  
	    public void onNVREventStreamParamCHG(FosEvent_Data fosData);
    
    /*************18.Ptz 预置点变更信息*********************************/  
	    public void onNVREventPresetPointCHG(FosEvent_Data fosData) ;
	    
	 /*************19.Ptz 巡航轨迹信息变更*********************************/  
	    public void onNVREventCruiseMapCHG(FosEvent_Data fosData);
	    
	 /*************20.图像设置变更*********************************/ 
	    public void onNVREventImgSettingCHG(FosEvent_Data fosData);
	    
	/*************21.IPC登入结果返回*********************************/ 
	    public void onNVREventIPCLoginResp(FosEvent_Data fosData);
	    
	 /*************22.远程设备升级结果返回*********************************/ 
	    public void onNVREventAppUpgradeResp(int recvLength,  FosEvent_Data fosData);
	    
	    /*************23.IPC应用程序升级返回结果-*********************************/ 
	    public void onNVREventIPCAppUpgradeIPCResp(FosEvent_Data fosData);
	
}
