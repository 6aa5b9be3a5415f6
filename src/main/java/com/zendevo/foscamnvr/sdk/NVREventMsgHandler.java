/*
 * Delivers NVR SDK event messages to a single NVREventMsg fixed at construction. It parses the
 * payload for init info, video state, ability change and ability response, and passes the raw
 * FosEvent_Data for the rest. Unlike NVREventListHandler, it keeps no listener list, takes no
 * locks and never writes device state. It has no case for the app-upgrade or login responses, so
 * those ids are ignored.
 */
package com.zendevo.foscamnvr.sdk;

import android.os.Handler;
import android.os.Message;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.daltavia.nvr.sdk.NVREventID;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.model.EventInitInfo;
import com.zendevo.foscamnvr.model.NVRAbilityInitModel;
import com.zendevo.foscamnvr.util.ParseNVRReturn;

/**
 * 接受的事件回调handle
 */
public class NVREventMsgHandler extends Handler {
	private static final String TAG = "NVREventMsgHandler";
	/**
	 * The only receiver; every handled event is forwarded here.
	 */
	private NVREventMsg mNVREventMsg = null;

	/**
	 * The implicit Handler() super constructor binds this handler to the Looper of the
	 * constructing thread, so messages are handled on that thread.
	 */
	public NVREventMsgHandler(NVREventMsg mNVREventMsg) {
		this.mNVREventMsg = mNVREventMsg;
	}

	@Override
	public void handleMessage(Message msg) {
		// The payload is logged as raw bytes turned into a String, without URL decoding; a failed
		// cast of msg.obj is printed and leaves eventData null.
		FosEvent_Data eventData = null;
		try {
			eventData = (FosEvent_Data) msg.obj;
			if (eventData != null && eventData.data != null) {
				Logs.i(TAG,
						"eventData.id====="
								+ eventData.id
								+ "===="
								+ new String(eventData.data));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// msg.what selects the callback; ids not listed reach default and nothing is called.
		switch (msg.what) {
		case NVREventID.FOSNVR_EVENT_INIT_INFO:// ==========NVR 上线的信息
			// The model is parsed here on the handler thread and passed together with the raw
			// event; without a payload the model argument is null.
			if (eventData.data != null) {
				EventInitInfo mEventInitInfo = ParseNVRReturn
						.EventInitInfoData(new String(eventData.data));
				mNVREventMsg.onNVREventInitInfo(mEventInitInfo, eventData);
			} else {
				mNVREventMsg.onNVREventInitInfo(null, eventData);
			}
			break;
		case NVREventID.FOSNVR_EVENT_RECORD_STATE_CHG:
			mNVREventMsg.onNVREventRecordStateCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_LED_STATE_CHG:
			mNVREventMsg.onNVREventLEDStateCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_PRESET_POINT_CHG:
			mNVREventMsg.onNVREventPresetPointCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_CRUISE_MAP_CHG:
			mNVREventMsg.onNVREventCruiseMapCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_MIRROR_FLIP_CHG:
			mNVREventMsg.onNVREventMirrorFlipCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_STREAM_PARAM_CHG:
			mNVREventMsg.onNVREventStreamParamCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_IMG_SETTING_CHG:
			mNVREventMsg.onNVREventImgSettingCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_ALARM_STATE_CHG:
			mNVREventMsg.onNVREventAlarmStateCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_PWR_FREQ_CHG:
			mNVREventMsg.onNVREventPWRFreqCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_STREAM_TYPE_CHG:
			mNVREventMsg.onNVREventStreamTypeCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_WORKMODE_CHG:
			mNVREventMsg.onNVREventWorkModeCHG(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_VIDEO_STATE_CHG:
			if (eventData.data != null) {
				mNVREventMsg.onNVREventVideoStateCHG(
						ParseNVRReturn.EventVideoStateCHGData(new String(
								eventData.data)), eventData);
			} else {
				mNVREventMsg.onNVREventVideoStateCHG(null, eventData);
			}
			break;
		case NVREventID.FOSNVR_EVENT_DISK_STATE_CHG:
			mNVREventMsg.onNVREventDiskStateCHG(eventData);
			break;
		// Parsed into an EventAbilityModel that describes one channel.
		case NVREventID.FOSNVR_EVENT_ABILITY_CHG:// 通道能力变化通知事件
			if (eventData.data != null) {
				mNVREventMsg.onNVREventAbilityCHG(ParseNVRReturn
						.EventAbilityData(new String(eventData.data)),
						eventData);
			} else {
				mNVREventMsg.onNVREventAbilityCHG(null, eventData);
			}
			break;
		case NVREventID.FOSNVR_EVENT_ABILITY_RESP:// 能力通知事件
			if (eventData.data != null) {
				NVRAbilityInitModel mNVRAbilityInitModel = ParseNVRReturn
						.NVRAbilityInitResult(new String(eventData.data));
				mNVREventMsg.onNVREventAbilityResp(mNVRAbilityInitModel,
						eventData);
			} else {
				mNVREventMsg.onNVREventAbilityResp(null, eventData);
			}

			break;
		case NVREventID.FOSNVR_EVENT_IPC_LOGIN_RESP:// IPC登录NVR返回
			mNVREventMsg.onNVREventIPCLoginResp(eventData);
			break;
		case NVREventID.FOSNVR_EVENT_IPC_APPUPGRADEIPC_RESP:// IPC升级 返回的结果
			mNVREventMsg.onNVREventIPCAppUpgradeIPCResp(eventData);
			break;

		// The record-error ids are forwarded raw, with one callback per error kind.
		case NVREventID.FOSRECORD_ERROR_NO_ENOUGE_SPACE:
			mNVREventMsg.onNVREventRecordErrorNoEnougeSpace(eventData);
			break;
		case NVREventID.FOSRECORD_ERROR_ACHIEVE_FILE_MAXSIZE:
			mNVREventMsg.onNVREventRecordErrorAchieveFileMaxSize(eventData);
			break;
		case NVREventID.FOSRECORD_ERROR_RESOLUTION_CHANGE:
			mNVREventMsg.onNVREventRecordErrorResolutionChange(eventData);
			break;
		case NVREventID.FOSRECORD_ERROR_FILE_PATH_NOEXIST:
			mNVREventMsg.onNVREventRecordErrorFilePathNoExist(eventData);
			break;
		case NVREventID.FOSRECORD_ERROR_UNKNOW:
			mNVREventMsg.onNVREventRecordErrorUnknow(eventData);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
