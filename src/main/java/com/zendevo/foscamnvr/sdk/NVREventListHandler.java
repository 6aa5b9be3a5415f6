/*
 * Routes NVR SDK events to every registered INVREventMsg listener. Each event arrives as a Handler
 * message whose what is an event id and whose obj is a FosEvent_Data. For four event types the
 * payload is parsed and written into the shared NVRInfo before listeners are notified. Listeners
 * are added and removed through addBaseNVREventMsg and removeBaseNVREventMsg; those calls and
 * every dispatch loop lock the listener list, so registration from another thread waits until a
 * dispatch finishes. The NVRInfo to update must be set with setNVRInfo; while it is null, parsed
 * data still reaches listeners but nothing is stored. The init-info event matters to later ones,
 * because the channel count it stores caps how many channels a video-state event updates.
 */
package com.zendevo.foscamnvr.sdk;

import android.os.Handler;
import android.os.Message;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.daltavia.nvr.sdk.NVREventID;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.model.EventAbilityModel;
import com.zendevo.foscamnvr.model.EventInitInfo;
import com.zendevo.foscamnvr.model.EventVideoStateCHG;
import com.zendevo.foscamnvr.model.NVRAbilityInitModel;
import com.zendevo.foscamnvr.model.NVRChannelsStatus;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.util.ParseNVRReturn;

import java.net.URLDecoder;
import java.util.ArrayList;

public class NVREventListHandler extends Handler {
	private static final String TAG = "NVREventMsgHandler";
	/**
	 * The device record that the init, video-state, ability-change and ability-response events
	 * write into; while it is null those writes are skipped.
	 */
	private NVRInfo mNVRInfo;
	/**
	 * Listeners are notified in registration order; a listener added twice is called twice per
	 * event, and remove drops only its first occurrence.
	 */
	private ArrayList<INVREventMsg> mNVREventMsgList = new ArrayList<INVREventMsg>();

	/**
	 * Reads under the handler's own monitor, the same one setNVRInfo uses.
	 */
	public NVRInfo getNVRInfo() {
		synchronized (this) {
			return this.mNVRInfo;
		}
	}

	/**
	 * The new record is used from the next message on, since each update step reads the field
	 * again when it runs.
	 */
	public void setNVRInfo(NVRInfo mNVRInfo) {
		synchronized (this) {
			this.mNVRInfo = mNVRInfo;
		}
	}

	/**
	 * Locks the list itself, the same monitor that every dispatch loop in handleMessage holds.
	 */
	public void addBaseNVREventMsg(INVREventMsg mNVREventMsg) {
		synchronized (mNVREventMsgList) {
			if (mNVREventMsgList != null) {
				mNVREventMsgList.add(mNVREventMsg);
			}
		}
	}

	/**
	 * Takes the same lock as add, so a removal from another thread waits for any running dispatch,
	 * and the listener still receives that event.
	 */
	public void removeBaseNVREventMsg(INVREventMsg mNVREventMsg) {
		synchronized (mNVREventMsgList) {
			if (mNVREventMsgList != null) {
				mNVREventMsgList.remove(mNVREventMsg);
			}
		}
	}

	/**
	 * Runs on the thread of the Looper this Handler is bound to; the cast and the log share one
	 * try, so a bad obj or an undecodable payload is only printed, and dispatch continues with
	 * eventData left null if the cast failed.
	 */
	@Override
	public void handleMessage(Message msg) {
		FosEvent_Data eventData = null;
		try {
			// eventData is assigned before the log decodes the payload, so an exception from
			// URLDecoder, for example on a stray percent sign, loses only the log line and not the
			// event.
			eventData = (FosEvent_Data) msg.obj;
			if (eventData != null && eventData.data != null) {
				Logs.i(
						TAG,
						"eventData.id====="
								+ eventData.id
								+ "===="
								+ URLDecoder.decode(new String(eventData.data),
										"UTF-8"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// msg.what picks the event, and ids with no case fall to default and are dropped; every
		// case walks the list by index and skips null entries.
		switch (msg.what) {
		case NVREventID.FOSNVR_EVENT_INIT_INFO:// ==========NVR 上线的信息
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						// Parsing and the NVRInfo update run inside the loop, once per non-null
						// listener, so with three listeners the payload is parsed three times and
						// NVRInfo written three times; with no listeners NVRInfo is not updated at
						// all.
						EventInitInfo mEventInitInfo = null;
						if (eventData != null && eventData.data != null) {
							mEventInitInfo = ParseNVRReturn
									.EventInitInfoData(new String(eventData.data));
							// 赋值给NVRInfo
							onInitInfo(mEventInitInfo);
							// The NVRInfo write happens before this call, so the listener already
							// sees the new mac and channel count.
							mNVREventMsgList.get(i).onNVREventInitInfo(
									mEventInitInfo, eventData);
						} else {
							// Without a payload the listener gets null for the parsed model but
							// still receives the raw event.
							mNVREventMsgList.get(i).onNVREventInitInfo(null,
									eventData);
						}
					}
				}

			}
			break;
		// Most events pass through unparsed; the listener receives the raw FosEvent_Data and reads
		// it itself.
		case NVREventID.FOSNVR_EVENT_RECORD_STATE_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventRecordStateCHG(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_LED_STATE_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i)
								.onNVREventLEDStateCHG(eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_PRESET_POINT_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventPresetPointCHG(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_CRUISE_MAP_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventCruiseMapCHG(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_MIRROR_FLIP_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventMirrorFlipCHG(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_STREAM_PARAM_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventStreamParamCHG(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_IMG_SETTING_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventImgSettingCHG(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_ALARM_STATE_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventAlarmStateCHG(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_PWR_FREQ_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventPWRFreqCHG(eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_STREAM_TYPE_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventStreamTypeCHG(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_WORKMODE_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventWorkModeCHG(eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_VIDEO_STATE_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						// Same pattern as init info: parse per listener, update the channel online
						// states in NVRInfo, then notify.
						EventVideoStateCHG mEventVideoStateCHG = null;
						if (eventData != null && eventData.data != null) {
							mEventVideoStateCHG = ParseNVRReturn
									.EventVideoStateCHGData(new String(
											eventData.data));
							// 赋值给NVRInfo
							onVideoStateCHG(mEventVideoStateCHG);
							mNVREventMsgList
									.get(i)
									.onNVREventVideoStateCHG(
											mEventVideoStateCHG, eventData);
						} else {
							mNVREventMsgList.get(i).onNVREventVideoStateCHG(
									null, eventData);
						}

					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_DISK_STATE_CHG:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventDiskStateCHG(eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_ABILITY_CHG:// 通道能力变化通知事件
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						// An ability change carries one channel's data, which onAbilityCHG writes
						// into that channel's slot of NVRInfo's per-channel arrays.
						EventAbilityModel mEventAbilityModel = null;
						if (eventData != null && eventData.data != null) {
							mEventAbilityModel = ParseNVRReturn
									.EventAbilityData(new String(eventData.data));
							// 赋值给NVRInfo
							onAbilityCHG(mEventAbilityModel);
							mNVREventMsgList.get(i).onNVREventAbilityCHG(
									mEventAbilityModel, eventData);
						} else {
							mNVREventMsgList.get(i).onNVREventAbilityCHG(null,
									eventData);
						}
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_ABILITY_RESP:// 能力通知事件
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						// The parsed ability model replaces the one held in NVRInfo before the
						// listener is called.
						NVRAbilityInitModel mNVRAbilityInitModel = null;
						if (eventData != null && eventData.data != null) {
							mNVRAbilityInitModel = ParseNVRReturn
									.NVRAbilityInitResult(new String(
											eventData.data));
							// 赋值给NVRInfo
							onAbilityResp(mNVRAbilityInitModel);
							mNVREventMsgList.get(i).onNVREventAbilityResp(
									mNVRAbilityInitModel, eventData);
						} else {
							mNVREventMsgList.get(i).onNVREventAbilityResp(
									null, eventData);
						}
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_IPC_LOGIN_RESP:// IPC登录NVR返回
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventIPCLoginResp(eventData);
					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_IPC_APPUPGRADEIPC_RESP:// IPC升级 返回的结果
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventIPCAppUpgradeIPCResp(eventData);
					}
				}

			}
			break;
		case NVREventID.FOSNVR_EVENT_APP_UPGRADE_RESP:// App升级通知事件
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						// The parsed upgrade result is not stored in NVRInfo; without a payload,
						// listeners get -1 instead.
						int result;
						if (eventData != null && eventData.data != null) {
							result = ParseNVRReturn
									.AppUpgradeResult(new String(eventData.data));
							mNVREventMsgList.get(i).onNVREventAppUpgradeResp(
									result, eventData);
						} else {
							mNVREventMsgList.get(i).onNVREventAppUpgradeResp(
									-1, eventData);
						}

					}
				}
			}
			break;
		case NVREventID.FOSNVR_EVENT_LOGIN_RESP:// 登录回调
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventLoginResp(eventData);
					}
				}
			}
			break;
		// The record-error ids follow the same pass-through pattern, with one callback per error
		// kind.
		case NVREventID.FOSRECORD_ERROR_NO_ENOUGE_SPACE:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventRecordErrorNoEnougeSpace(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSRECORD_ERROR_ACHIEVE_FILE_MAXSIZE:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventRecordErrorAchieveFileMaxSize(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSRECORD_ERROR_RESOLUTION_CHANGE:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventRecordErrorResolutionChange(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSRECORD_ERROR_FILE_PATH_NOEXIST:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventRecordErrorFilePathNoExist(
								eventData);
					}
				}
			}
			break;
		case NVREventID.FOSRECORD_ERROR_UNKNOW:
			synchronized (mNVREventMsgList) {
				for (int i = 0; i < mNVREventMsgList.size(); i++) {
					if (mNVREventMsgList.get(i) != null) {
						mNVREventMsgList.get(i).onNVREventRecordErrorUnknow(
								eventData);
					}
				}
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

	/**
	 * Copies the device mac and stores machineType as mediaType, which onVideoStateCHG then uses
	 * as its channel limit.
	 */
	private void onInitInfo(EventInitInfo mEventInitInfo) {
		if (mNVRInfo != null) {
			mNVRInfo.mac = mEventInitInfo.mac;
			mNVRInfo.mediaType = mEventInitInfo.machineType;
		}
	}

	/**
	 * The loop stops at the smallest of mediaType and the three array lengths; for example,
	 * mediaType 4 with eight status slots and nine-entry enCh and state arrays updates channels 0
	 * to 3 only.
	 */
	private void onVideoStateCHG(EventVideoStateCHG mEventVideoStateCHG) {
		try {
			if (mEventVideoStateCHG != null && mNVRInfo != null) {
				for (int i = 0; i < mNVRInfo.mediaType
						&& i < mNVRInfo.mNVRChannelsStatus.length
						&& i < mEventVideoStateCHG.enCh.length
						&& i < mEventVideoStateCHG.state.length; i++) {
					// Status slots are created lazily, so a channel first seen here gets a fresh
					// NVRChannelsStatus.
					if (mNVRInfo.mNVRChannelsStatus[i] == null) {
						mNVRInfo.mNVRChannelsStatus[i] = new NVRChannelsStatus();
					}
					// A zero in enCh marks the channel as having no device whatever its state
					// value; any other enCh value takes state[i] as the online value.
					if (mEventVideoStateCHG.enCh[i] == 0) {
						mNVRInfo.mNVRChannelsStatus[i].isOnLine = EOnLine.NO_DEVICE
								.getValue();
					} else {
						mNVRInfo.mNVRChannelsStatus[i].isOnLine = mEventVideoStateCHG.state[i];
					}
				}
			}
		} catch (Exception e) {
			// An exception stops the loop and is printed; channels updated before it keep their
			// new values.
			e.printStackTrace();
		}

	}

	/**
	 * chn must be non-negative and below all five array lengths, or nothing is written; for
	 * example, chn 2 against any array of length 2 leaves all five arrays untouched.
	 */
	private void onAbilityCHG(EventAbilityModel mEventAbilityModel) {
		if (mEventAbilityModel != null && mNVRInfo != null
				&& mEventAbilityModel.chn >= 0
				&& mEventAbilityModel.chn < mNVRInfo.ptFlag.length
				&& mEventAbilityModel.chn < mNVRInfo.zoomFlag.length
				&& mEventAbilityModel.chn < mNVRInfo.modelName.length
				&& mEventAbilityModel.chn < mNVRInfo.model.length
				&& mEventAbilityModel.chn < mNVRInfo.appver.length) {
			mNVRInfo.ptFlag[mEventAbilityModel.chn] = mEventAbilityModel.ptFlag;
			mNVRInfo.zoomFlag[mEventAbilityModel.chn] = mEventAbilityModel.zoomFlag;
			mNVRInfo.modelName[mEventAbilityModel.chn] = mEventAbilityModel.modelName;
			mNVRInfo.model[mEventAbilityModel.chn] = mEventAbilityModel.model;
			mNVRInfo.appver[mEventAbilityModel.chn] = mEventAbilityModel.appVer;
		}
	}

	/**
	 * Keeps the whole ability model and copies its res0 field into isSupportRecode.
	 */
	private void onAbilityResp(NVRAbilityInitModel mNVRAbilityInitModel) {
		if (mNVRAbilityInitModel != null && mNVRInfo != null) {
			mNVRInfo.mNVRAbilityInitModel = mNVRAbilityInitModel;
			mNVRInfo.isSupportRecode = mNVRAbilityInitModel.res0;
		}
	}

}
