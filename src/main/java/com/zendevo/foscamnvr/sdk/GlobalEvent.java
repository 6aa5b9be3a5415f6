/*
 * Process-wide holder of one GetNVREventThread and the BaseHandler it feeds. getInstance() starts
 * the thread whenever it is not alive. beginGetEvent(info) gives the handler the NVRInfo whose SDK
 * handle the thread polls. Events travel from the thread to BaseHandler.handleMessage, which runs
 * the NVREventListHandler handling and then the optional IHandleMessage. stopThreadAll ends
 * polling for good, because the thread reference is dropped afterwards.
 */
package com.zendevo.foscamnvr.sdk;

import android.os.Message;

import com.zendevo.foscamnvr.model.NVRInfo;

public class GlobalEvent {

	private GetNVREventThread mGetNVREventThread = null;
	private IHandleMessage mIHandleMessage;
	private BaseHandler mBaseVideoHandler;

	private GlobalEvent() {
		mBaseVideoHandler = new BaseHandler();
		mGetNVREventThread = new GetNVREventThread(mBaseVideoHandler);
	}

	/**
	 * Holder class: the instance is built the first time getInstance reads it, and the JVM runs
	 * that initialisation once.
	 */
	private static class GlobalEventCreate {
		static GlobalEvent mInstance = new GlobalEvent();
	}

	public static GlobalEvent getInstance() {
		// 线程未运行时启动
		if (GlobalEventCreate.mInstance.mGetNVREventThread != null
				&& !GlobalEventCreate.mInstance.mGetNVREventThread.isAlive()) {
			// This pause has no effect on a fresh start, since run() sets isRun to true when it
			// begins.
			GlobalEventCreate.mInstance.mGetNVREventThread.endGetEvent();
			try {
				GlobalEventCreate.mInstance.mGetNVREventThread.start();
			} catch (Exception e) {
				GlobalEventCreate.mInstance.mGetNVREventThread
						.beginGetEvent();
			}
		}
		return GlobalEventCreate.mInstance;
	}

	/**
	 * 开始获取nvr事件
	 * 
	 * @param mNVRInfo
	 */
	public void beginGetEvent(NVRInfo mNVRInfo) {

		if (mBaseVideoHandler != null) {
			// The polling thread idles until this info is non-null with an nvrSDKHandler above 0.
			mBaseVideoHandler.setNVRInfo(mNVRInfo);
		}
		if (mGetNVREventThread != null) {
			mGetNVREventThread.beginGetEvent();
		}
	}

	/**
	 * 终止获取nvr事件
	 */
	public void endGetEvent() {
		if (mGetNVREventThread != null) {
			mGetNVREventThread.endGetEvent();
		}
	}

	/**
	 * 终止获取nvr事件　和本线程
	 */
	public void stopThreadAll() {

		if (mGetNVREventThread != null) {
			mGetNVREventThread.stopThreadAll();
		}
		// Once the reference is null, getInstance no longer restarts anything, and the begin and
		// end methods do nothing.
		mGetNVREventThread = null;
	}

	/**
	 * 调用SDK将发送handler消息
	 */
	public class BaseHandler extends NVREventListHandler {

		/**
		 * 注意：这里实现handlerMessag会与下面 IHandlerMessage 重复，但是不影响；
		 */
		@Override
		public void handleMessage(Message msg) {
			// The superclass handling runs first, then the optional IHandleMessage gets the same
			// message.
			super.handleMessage(msg);
			if (mIHandleMessage != null) {
				mIHandleMessage.handleMessage(msg);
			}
		}
	}

	public interface IHandleMessage {
		/**
		 * handleMessage
		 * 
		 * @param msg
		 */
		void handleMessage(Message msg);
	}

	/**
	 * 设置 SDK handleMessage
	 * 
	 * 
	 * @param mIHandleMessage
	 */
	@Deprecated
	public void setHandleMessage(IHandleMessage mIHandleMessage) {

		this.mIHandleMessage = mIHandleMessage;
	}

	public void addSDKMessage(INVREventMsg mNVREventMsg) {
		if (mBaseVideoHandler != null) {
			mBaseVideoHandler.addBaseNVREventMsg(mNVREventMsg);
		}
	}

	public void removeSDKMessage(INVREventMsg mNVREventMsg) {
		if (mBaseVideoHandler != null) {
			mBaseVideoHandler.removeBaseNVREventMsg(mNVREventMsg);
		}
	}

	public void sendEmptyMessage(int message) {
		if (mBaseVideoHandler != null) {
			// The message goes through the same handler queue and handleMessage path as SDK
			// events.
			mBaseVideoHandler.sendEmptyMessage(message);
		}
	}
}
