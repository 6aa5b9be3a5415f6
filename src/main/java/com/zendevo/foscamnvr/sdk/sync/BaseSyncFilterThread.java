/*
 * Base for a worker thread that runs queued requests on its own Looper and can drop requests that
 * later ones make stale. A subclass builds currHandler as a SyncHandler inside run. sendMsg
 * records each message in msgList and its reply handler in mHandlerList. dropMsg removes entries
 * from both lists and from the queue. sendMsg and filterCmdMsg both lock msgList before
 * mHandlerList.
 */
package com.zendevo.foscamnvr.sdk.sync;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zendevo.foscamnvr.common.Logs;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseSyncFilterThread extends Thread {

	private static final String TAG = "BaseSyncFilterThread";

	protected class SyncRunnable implements Runnable {
		public HashMap<String, Object> paramHashMap = null;

		public SyncRunnable(HashMap<String, Object> paramHashMap) {
			this.paramHashMap = paramHashMap;
		}

		@Override
		public void run() {

		}
	}

	protected class SyncHandler extends Handler {

		/**
		 * Both lists are filled before sendMessage, so the handling thread always finds this
		 * message's entry and reply handler; a null reply handler is stored too, which keeps
		 * positions aligned.
		 */
		public void sendMsg(Message msg, Handler mHandler) {
			synchronized (msgList) {
				msgList.add(msg);
				synchronized (mHandlerList) {
					mHandlerList.add(mHandler);
				}
			}
			this.sendMessage(msg);
		}
	}

	/**
	 * Drops queued message i, and its reply handler while it is still pending. The messages after
	 * the one being handled are the pending ones, in the order of mHandlerList.
	 */
	protected void dropMsg(int i, Message currMsg) {
		int curr = msgList.indexOf(currMsg);
		if (curr >= 0 && i > curr) {
			synchronized (mHandlerList) {
				// For example, with msgList [A, B(current), C, D], dropping D (i = 3) removes
				// mHandlerList index 1, since only C's and D's handlers are still listed.
				mHandlerList.remove(i - curr - 1);
			}
		}
		// Each message's obj is the message itself, so using it as the token removes only that
		// message from the Looper queue.
		currHandler.removeCallbacksAndMessages(msgList.remove(i));
	}

	/**
	 * 内容处理器
	 */
	public SyncHandler currHandler = null;
	/**
	 * 消息列表，同步执行
	 */
	public ArrayList<Message> msgList = new ArrayList<Message>();
	/**
	 * 需要执行消息的回调handler
	 */
	public ArrayList<Handler> mHandlerList = new ArrayList<Handler>();
	/**
	 * 未执行的消息列表，处理器未初始化时候的未执行消息列表
	 */
	protected ArrayList<Message> noExeMsgList = new ArrayList<Message>();
	protected ArrayList<Handler> noExeHandlerList = new ArrayList<Handler>();

	/**
	 * quitSafely api 18+ 例行关闭处理器
	 */
	public void quitLooperSafely() {
		if (currHandler != null) {
			if (Build.VERSION.SDK_INT >= 18) {
				this.currHandler.getLooper().quitSafely();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Before API 18 a helper thread polls until no what in the scanned range
						// is pending, then quits and clears currHandler; the API 18+ branch leaves
						// currHandler set.
						while (hasMessages(currHandler)) {
						}
						if (currHandler != null) {
							currHandler.getLooper().quit();
							Logs.e(TAG, "quit");
						}
						currHandler = null;
					}
				}).start();
			}
		}
	}

	// api 18以下使用，根据不同的 what值遍历，判断是否还有待处理消息
	private boolean hasMessages(Handler mHandler) {
		if (mHandler != null) {
			for (int i = SyncConstant.MSG_SYNC_LOGIN_IN; i <= SyncConstant.MSG_ADD_I_CLOSE_RECODEC_VIDEO; i++) {
				if (mHandler.hasMessages(i)) {
					return true;
				}
			}
			Logs.e(TAG, "Handler no msg");
			return false;
		} else {
			Logs.i(TAG, "Handler no msg");
			return false;
		}
	}

}
