package com.zendevo.foscamnvr.sdk;

import android.os.Handler;
import android.os.Message;

import com.daltavia.nvr.sdk.FosEvent_Data;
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
	 * Single listener fixed at construction. Unlike NVREventListHandler, there is no list, no
	 * locking and no NVRInfo update.
	 */
	private NVREventMsg mNVREventMsg = null;

	public NVREventMsgHandler(NVREventMsg mNVREventMsg) {
		this.mNVREventMsg = mNVREventMsg;
	}

	@Override
	public void handleMessage(Message msg) {
		FosEvent_Data eventData = null;
		try {
			eventData = (FosEvent_Data) msg.obj;
			// Logs the payload as plain text, without URL decoding. A failed cast is only printed,
			// leaving eventData null for the switch.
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
		// Each payload is parsed once per message. Codes 19 and 20 are not matched here and fall
		// to the default branch, so they reach no callback.
		switch (msg.what) {
		case 1:// ==========NVR 上线的信息
			if (eventData.data != null) {
				EventInitInfo mEventInitInfo = ParseNVRReturn
						.EventInitInfoData(new String(eventData.data));
				mNVREventMsg.onNVREventInitInfo(mEventInitInfo, eventData);
			} else {
				mNVREventMsg.onNVREventInitInfo(null, eventData);
			}
			break;
		case 2:
			mNVREventMsg.onNVREventRecordStateCHG(eventData);
			break;
		case 3:
			mNVREventMsg.onNVREventLEDStateCHG(eventData);
			break;
		case 4:
			mNVREventMsg.onNVREventPresetPointCHG(eventData);
			break;
		case 5:
			mNVREventMsg.onNVREventCruiseMapCHG(eventData);
			break;
		case 6:
			mNVREventMsg.onNVREventMirrorFlipCHG(eventData);
			break;
		case 7:
			mNVREventMsg.onNVREventStreamParamCHG(eventData);
			break;
		case 8:
			mNVREventMsg.onNVREventImgSettingCHG(eventData);
			break;
		case 9:
			mNVREventMsg.onNVREventAlarmStateCHG(eventData);
			break;
		case 10:
			mNVREventMsg.onNVREventPWRFreqCHG(eventData);
			break;
		case 11:
			mNVREventMsg.onNVREventStreamTypeCHG(eventData);
			break;
		case 12:
			mNVREventMsg.onNVREventWorkModeCHG(eventData);
			break;
		case 13:
			// A missing payload gives the listener a null model instead of a parse.
			if (eventData.data != null) {
				mNVREventMsg.onNVREventVideoStateCHG(
						ParseNVRReturn.EventVideoStateCHGData(new String(
								eventData.data)), eventData);
			} else {
				mNVREventMsg.onNVREventVideoStateCHG(null, eventData);
			}
			break;
		case 14:
			mNVREventMsg.onNVREventDiskStateCHG(eventData);
			break;
		case 15:// 通道能力变化通知事件
			if (eventData.data != null) {
				mNVREventMsg.onNVREventAbilityCHG(ParseNVRReturn
						.EventAbilityData(new String(eventData.data)),
						eventData);
			} else {
				mNVREventMsg.onNVREventAbilityCHG(null, eventData);
			}
			break;
		case 16:// 能力通知事件
			if (eventData.data != null) {
				NVRAbilityInitModel mNVRAbilityInitModel = ParseNVRReturn
						.NVRAbilityInitResult(new String(eventData.data));
				mNVREventMsg.onNVREventAbilityResp(mNVRAbilityInitModel,
						eventData);
			} else {
				mNVREventMsg.onNVREventAbilityResp(null, eventData);
			}

			break;
		case 17:// IPC登录NVR返回
			mNVREventMsg.onNVREventIPCLoginResp(eventData);
			break;
		// Code 18 is passed through raw to onNVREventIPCAppUpgradeIPCResp, with no result parsing.
		case 18:// IPC升级 返回的结果
			mNVREventMsg.onNVREventIPCAppUpgradeIPCResp(eventData);
			break;

		case 10000:
			mNVREventMsg.onNVREventRecordErrorNoEnougeSpace(eventData);
			break;
		case 10001:
			mNVREventMsg.onNVREventRecordErrorAchieveFileMaxSize(eventData);
			break;
		case 10002:
			mNVREventMsg.onNVREventRecordErrorResolutionChange(eventData);
			break;
		case 10003:
			mNVREventMsg.onNVREventRecordErrorFilePathNoExist(eventData);
			break;
		case 10004:
			mNVREventMsg.onNVREventRecordErrorUnknow(eventData);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
