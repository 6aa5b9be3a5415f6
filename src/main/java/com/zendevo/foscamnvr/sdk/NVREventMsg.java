/*
 * Supplies an INVREventMsg whose callbacks all have empty bodies, so a caller can subclass it and
 * override only the events it needs. NVREventMsgHandler requires this type, and
 * NVREventListHandler accepts it like any other INVREventMsg.
 */
package com.zendevo.foscamnvr.sdk;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.zendevo.foscamnvr.model.EventAbilityModel;
import com.zendevo.foscamnvr.model.EventInitInfo;
import com.zendevo.foscamnvr.model.EventVideoStateCHG;
import com.zendevo.foscamnvr.model.NVRAbilityInitModel;

public class NVREventMsg implements INVREventMsg {

	/**
	 * mEventInitInfo is null when the event carried no payload; otherwise both handlers parse it
	 * from the payload.
	 */
	@Override
	public void onNVREventInitInfo(EventInitInfo mEventInitInfo,
			FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventRecordStateCHG(FosEvent_Data eventData) {
	}

	@Override
	public void onNVREventLEDStateCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventPresetPointCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventCruiseMapCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventMirrorFlipCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventStreamParamCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventImgSettingCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventAlarmStateCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventPWRFreqCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventStreamTypeCHG(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventWorkModeCHG(FosEvent_Data eventData) {

	}

	/**
	 * When dispatched by NVREventListHandler, the channel states in the shared NVRInfo are already
	 * updated before this runs.
	 */
	@Override
	public void onNVREventVideoStateCHG(
			EventVideoStateCHG mEventVideoStateCHG, FosEvent_Data eventData) {
	}


	@Override
	public void onNVREventDiskStateCHG(FosEvent_Data eventData) {

	}


	/**
	 * mEventAbilityModel describes a single channel, identified by its chn field.
	 */
	@Override
	public void onNVREventAbilityCHG(EventAbilityModel mEventAbilityModel,
			FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventAbilityResp(NVRAbilityInitModel mNVRAbilityInitModel,
			FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventIPCLoginResp(FosEvent_Data eventData) {

	}

	/**
	 * Code 18, the cameras' upgrade result.
	 */
	@Override
	public void onNVREventIPCAppUpgradeIPCResp(FosEvent_Data eventData) {

	}

	/**
	 * NVREventListHandler parses result from the payload and passes -1 when there was none;
	 * NVREventMsgHandler never calls this.
	 */
	@Override
	public void onNVREventAppUpgradeResp(int result, FosEvent_Data eventData) {

	}

	/**
	 * Delivered only by NVREventListHandler; NVREventMsgHandler has no case for it.
	 */
	@Override
	public void onNVREventLoginResp(FosEvent_Data eventData) {

	}

	@Override
	public void onNVREventRecordErrorNoEnougeSpace(FosEvent_Data eventData) {
	}

	@Override
	public void onNVREventRecordErrorAchieveFileMaxSize(FosEvent_Data eventData) {
	}

	@Override
	public void onNVREventRecordErrorResolutionChange(FosEvent_Data eventData) {
	}

	@Override
	public void onNVREventRecordErrorFilePathNoExist(FosEvent_Data eventData) {
	}

	@Override
	public void onNVREventRecordErrorUnknow(FosEvent_Data eventData) {
	}

}
