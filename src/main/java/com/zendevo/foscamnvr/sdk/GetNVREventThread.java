/*
 * Polls the NVR SDK for events and forwards each one to an NVREventListHandler as a Message, with
 * the event id as what and the FosEvent_Data as obj. It sleeps 30 ms between polls. isRun pauses
 * polling while the thread keeps looping, and isRunAll ends the thread. The SDK handle comes from
 * the handler's NVRInfo on every pass, so polling waits until that info is set.
 */
package com.zendevo.foscamnvr.sdk;

import android.os.Message;
import android.os.SystemClock;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.daltavia.nvr.sdk.FosNVRJNI;

public class GetNVREventThread extends Thread {
	private static final String TAG = "GetNVREventThread";
	private FosEvent_Data mQCMsg;

	private int GET_EVENT_SLEEP_TIME = 30;

	private volatile boolean isRun = true;
	private NVREventListHandler currHandler;

	private Message msg = null;

	private volatile boolean isRunAll = true;

	/**
	 * 获取设备事件线程
	 * 
	 * @param currHandler
	 */
	public GetNVREventThread(NVREventListHandler currHandler) {
		super();
		this.currHandler = currHandler;
	}

	/**
	 * 开始获取nvr事件
	 */
	public void beginGetEvent() {
		isRun = true;
	}

	/**
	 * 终止获取nvr事件
	 */
	public void endGetEvent() {
		isRun = false;
	}

	/**
	 * 终止获取nvr事件　和本线程
	 */
	public void stopThreadAll() {

		isRunAll = false;
	}

	@Override
	public void run() {
		// Both flags are reset when the thread starts, so an endGetEvent call made before start()
		// does not keep polling paused.
		isRun = true;
		isRunAll = true;
		int res;
		while (isRunAll) {
			// 未登录或已暂停时等待
			if (currHandler.getNVRInfo() == null
					|| currHandler.getNVRInfo().nvrSDKHandler <= 0 || !isRun) {
				SystemClock.sleep(GET_EVENT_SLEEP_TIME);
				continue;
			}
			// A new object for each poll, because the previous one may still be held by a Message
			// waiting in the handler queue.
			mQCMsg = new FosEvent_Data();
			mQCMsg.id = -1;
			mQCMsg.data = null;
			mQCMsg.len = 0;

			res = FosNVRJNI.GetEvent(currHandler.getNVRInfo().nvrSDKHandler,
					mQCMsg);

			// Only events that carry data are forwarded; other results just lead to the next
			// sleep.
			if (res == 0 && mQCMsg != null && mQCMsg.data != null) {

				if (currHandler != null) {
					msg = Message.obtain();
					msg.what = mQCMsg.id;
					msg.obj = (FosEvent_Data) mQCMsg;
					currHandler.sendMessage(msg);
				}
			}
			SystemClock.sleep(GET_EVENT_SLEEP_TIME);
		}
	}

}
