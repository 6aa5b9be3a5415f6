/*
 * Runs a looper thread that carries out open-video and close-video commands against the native NVR
 * SDK one at a time. Callers use sendOpenVideoMsg or sendCloseVideoMsg, which either hand a
 * Message and the caller's Handler to currHandler or park both in noExeMsgList and
 * noExeHandlerList until run() has built the handler and replays them. handleMessage reads the
 * command's parameters from the Bundle, calls FosNVRJNI and updates the NVRInfo's
 * isOpenedVideoChannel mask. It then posts the result to the caller's Handler, where the
 * ISyncNVRSDKAll callback runs. After each command, filterCmdMsg prunes entries of msgList in
 * light of the newest queued command.
 */
package com.zendevo.foscamnvr.sdk.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.util.NVRMath;

import java.util.HashMap;

/**
 * 操作打开和关闭视频的线程
 * 作用：1、串行打开和关闭视频，避免并发
 *       2、过滤如：打开-->关闭-->再打开，这样第一个打开消息就可以被过滤
 */
public class SyncVideoThread extends BaseSyncFilterThread {
	private static final String TAG = "SyncVideoThread";
	/**
	 * Passed as the last argument of every OpenVideo and CloseVideo call.
	 */
	private static final int  TIME_OUT = 600;
	@Override
	public void run() {
		// Gives this thread the message queue that Looper.loop() drains at the end of run(), so
		// handleMessage runs on this thread.
		Looper.prepare();
		Logs.i(TAG, "SyncVideoThread start working");
		currHandler = new SyncHandler() {
			@Override
			public void handleMessage(Message msg) {
				Handler mNVRHandler;
				NVRInfo mNVRInfo;
				int isMainStream, qcMode, chMode, reDecChs, videoMode, arg1, multiChannel;
				HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
				int re;
				switch (msg.what) {
					case SyncConstant.MSG_SYNC_OPEN_VIDEO://打开视频
						mNVRInfo = (NVRInfo) msg.getData().getSerializable("mNVRInfo");
						isMainStream = msg.getData().getInt("isMainStream");
						videoMode = msg.getData().getInt("videoMode");
						qcMode = msg.getData().getInt("qcMode");
						// A value of -1 for qcMode, and below for chMode, is turned into 0 before
						// it reaches the SDK; other values pass through unchanged.
						if(qcMode==-1){
							qcMode =0;
						}
						chMode = msg.getData().getInt("chMode");
						if(chMode==-1){
							chMode =0;
						}
						// Each queued message is paired with the head entry of mHandlerList. That
						// entry is removed here, before the command runs.
						synchronized (mHandlerList) {
							mNVRHandler = mHandlerList.remove(0);
						}
						// The channel given to sendOpenVideoMsg serves as both the channel mask
						// and reDecChs. In multi-channel mode (videoMode 1) only the mask is
						// replaced, by powerMethod(mediaType), and reDecChs keeps the caller's
						// value.
						arg1 = multiChannel = msg.arg1;
						reDecChs = arg1;
						//当为1的时候代表多路打开，否则是单路打开
						if(videoMode == 1){
							multiChannel = NVRMath.powerMethod(mNVRInfo.mediaType);
						}
						// The mask is ORed in before the SDK call and whatever its result, so a
						// later close includes these channels.
						mNVRInfo.isOpenedVideoChannel = mNVRInfo.isOpenedVideoChannel | multiChannel;
						Logs.i(TAG, "FosNVRJNI.OpenVideo before nvrSDKHandler==" + mNVRInfo.nvrSDKHandler + ",uid=="+mNVRInfo.uid + 
						",multiChannel==" + multiChannel + ",isMainStream==" + isMainStream + ",videoMode==" + videoMode  + ",qcMode==" + qcMode + 
						",chMode==" + chMode + ",reDecChs==" + reDecChs);
						re = FosNVRJNI.OpenVideo(mNVRInfo.nvrSDKHandler, multiChannel, isMainStream, videoMode, qcMode, chMode, reDecChs, TIME_OUT);
						Logs.i(TAG, "FosNVRJNI.OpenVideo after result==" + re + ",uid==" + mNVRInfo.uid + ",isMainStream==" + isMainStream); 
						paramHashMap.put("re", re);
						paramHashMap.put("multiChannel", multiChannel);
						if(msg.getData().getSerializable("mISyncNVRSDKAll") != null){
							paramHashMap.put("mISyncNVRSDKAll", (ISyncNVRSDKAll) msg.getData().getSerializable("mISyncNVRSDKAll"));
						}
						if(mNVRHandler != null){
							// The callback runs on the caller's Handler thread, not this one; re
							// and multiChannel travel to it in paramHashMap.
							mNVRHandler.post(new SyncRunnable(paramHashMap) {
								@Override
								public void run() {
									ISyncNVRSDKAll t = (ISyncNVRSDKAll)paramHashMap.get("mISyncNVRSDKAll");
									if(t != null){
										t.onOpenVideo((Integer)paramHashMap.get("re"), (Integer)paramHashMap.get("multiChannel"));
									}
								}
							});
						}
						// Filtering happens only after the SDK call and the callback post, while
						// holding the msgList lock.
						synchronized (msgList) {
							//过滤消息
							filterCmdMsg(msg);
						}
						break;
					case SyncConstant.MSG_SYNC_CLOSE_VIDEO://关闭视频
						mNVRInfo = (NVRInfo) msg.getData().getSerializable("mNVRInfo");
						arg1 = msg.arg1;
						synchronized (mHandlerList) {
							mNVRHandler = mHandlerList.remove(0);
						}
						multiChannel = NVRMath.powerMethod(mNVRInfo.mediaType) - 1;
						// When isSupportRecode is "1", the powerMethod(mediaType) bits are added
						// to the opened mask; otherwise only the channels recorded as opened are
						// closed. The close mask never uses msg.arg1.
						if(mNVRInfo.isSupportRecode.equals("1"))
							multiChannel = mNVRInfo.isOpenedVideoChannel |
						    		NVRMath.powerMethod(mNVRInfo.mediaType);
						else
							multiChannel = mNVRInfo.isOpenedVideoChannel;
						Logs.i(TAG, "FosNVRJNI.CloseVideo before nvrSDKHandler==" + mNVRInfo.nvrSDKHandler + ",uid=="+mNVRInfo.uid + 
								",multiChannel==" + multiChannel);
						re = FosNVRJNI.CloseVideo(mNVRInfo.nvrSDKHandler, multiChannel, TIME_OUT);
						Logs.i(TAG, "FosNVRJNI.CloseVideo after result==" + re + ",uid==" + mNVRInfo.uid + ",multiChannel==" + multiChannel); 
						paramHashMap.put("re", re);
						// Cleared after the call regardless of re, so the next close covers only
						// channels opened since.
						mNVRInfo.isOpenedVideoChannel = 0;
						if(msg.getData().getSerializable("mISyncNVRSDKAll") != null){
							paramHashMap.put("mISyncNVRSDKAll", (ISyncNVRSDKAll) msg.getData().getSerializable("mISyncNVRSDKAll"));
						}
						if(mNVRHandler != null){
							mNVRHandler.post(new SyncRunnable(paramHashMap){
								@Override
								public void run() {
									ISyncNVRSDKAll t = (ISyncNVRSDKAll)paramHashMap.get("mISyncNVRSDKAll");
									if(t != null){
										t.onCloseVideo((Integer)paramHashMap.get("re"));
									}
								}
							});
						}
						synchronized (msgList) {
							//过滤消息
							filterCmdMsg(msg);
						}
						break;
					default:
						break;
				}
			}
		};
		//处理未执行完的指令
		synchronized (noExeMsgList) {
			// Replays commands queued before the handler existed, oldest first. Both lists are
			// removed at the same index so each message keeps its handler.
			while (noExeMsgList.size() > 0) {
				Logs.i(TAG, "noExeMsgList");
				currHandler.sendMsg(noExeMsgList.remove(0), noExeHandlerList.remove(0));
			}
		}
		// Blocks here, dispatching messages to handleMessage, for as long as the looper runs.
		Looper.loop();
	}


	/**
	 * 发打开视频消息
	 */
	public void sendOpenVideoMsg(int channel, int isMainStream, int videoMode, int qcMode, int chMode, NVRInfo mNVRInfo, 
			Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		Message msg = new Message();
		msg.obj = msg;
		msg.what = SyncConstant.MSG_SYNC_OPEN_VIDEO;
		msg.arg1 = channel;
		Bundle mBundle = new Bundle();
		mBundle.putInt("isMainStream", isMainStream);
		mBundle.putInt("videoMode", videoMode);
		mBundle.putInt("qcMode", qcMode);
		mBundle.putInt("chMode", chMode);
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		if(mISyncNVRSDKAll != null){
			mBundle.putSerializable("mISyncNVRSDKAll", mISyncNVRSDKAll);
		}
		msg.setData(mBundle);
		// This takes the same lock under which run() drains the backlog. Sending directly only
		// when the backlog is empty keeps a new command from overtaking older parked ones.
		synchronized (noExeMsgList) {
			if (currHandler != null && noExeMsgList.isEmpty()) {
				currHandler.sendMsg(msg, mHandler);
			} else {
				noExeMsgList.add(msg);
				noExeHandlerList.add(mHandler);
				Logs.e(TAG, "the thread start,but not work");
			}
		}
	}
	
	/**
	 * 发关闭视频消息
	 */
	public void sendCloseVideoMsg(int channel, NVRInfo mNVRInfo, Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
		Message msg = new Message();
		msg.obj = msg;
		msg.what = SyncConstant.MSG_SYNC_CLOSE_VIDEO;
		msg.arg1 = channel;
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mNVRInfo", mNVRInfo);
		if(mISyncNVRSDKAll != null){
			mBundle.putSerializable("mISyncNVRSDKAll", mISyncNVRSDKAll);
		}
		msg.setData(mBundle);
		synchronized (noExeMsgList) {
			if (currHandler != null && noExeMsgList.isEmpty()) {
				currHandler.sendMsg(msg, mHandler);
			} else {
				noExeMsgList.add(msg);
				noExeHandlerList.add(mHandler);
				Logs.e(TAG, "the thread start,but not work");
			}
		}
	}
	
	/**
	 * 过滤消息，避免没执行由于没有过滤而执行在队列中的消息
	 */
	private void filterCmdMsg(Message currMsg) {
		// Every branch compares against the newest entry of msgList and passes indices to dropMsg
		// from high to low, so removing one entry would not shift an index still to be visited.
		if(currHandler != null){
			if(currMsg.what == SyncConstant.MSG_SYNC_OPEN_VIDEO){//打开视频
				// Example: with four queued entries ending in a close, dropMsg gets 2, 1 and 0,
				// and the newest close is never passed.
				if(msgList.get(msgList.size() - 1).what == SyncConstant.MSG_SYNC_CLOSE_VIDEO){//打开视频的时候最后一条指令是关闭视频
					for (int i = msgList.size() - 2; i >= 0; i--) {
						dropMsg(i, currMsg);
					}
				}else if(msgList.get(msgList.size() - 1).what == SyncConstant.MSG_SYNC_OPEN_VIDEO){//打开视频的时候最后一条指令是打开视频
					// Same channel: every index, the newest open included, goes to dropMsg.
					if(msgList.get(msgList.size() - 1).arg1 == currMsg.arg1){//是同一个通道
						for (int i = msgList.size() - 1; i >= 0; i--) {
							dropMsg(i, currMsg);
						}
					}else{//如果不是同一个通道
						// Different channel: the newest open is kept, as is the newest close
						// before it. For example, with [close, open, close, open], index 2 is kept
						// and 1 and 0 go to dropMsg.
						boolean isSaved = false;
						for (int i = msgList.size() - 2; i >= 0; i--) {
							if(!isSaved && msgList.get(i).what == SyncConstant.MSG_SYNC_CLOSE_VIDEO){//关闭的指令需要保留
								isSaved = true;
							}else{
								dropMsg(i, currMsg);
							}
						}
					}
				}
			}else if(currMsg.what == SyncConstant.MSG_SYNC_CLOSE_VIDEO){//关闭视频
				// A close being run keeps only a newest queued open. If the newest queued entry is
				// a close, every index goes to dropMsg.
				if(msgList.get(msgList.size() - 1).what == SyncConstant.MSG_SYNC_OPEN_VIDEO){//关闭视频的时候，最后一条指令是打开视频
					for (int i = msgList.size() - 2; i >= 0; i--) {
						dropMsg(i, currMsg);
					}
				}else if(msgList.get(msgList.size() - 1).what == SyncConstant.MSG_SYNC_CLOSE_VIDEO){//关闭视频的时候，最后一条指令是关闭视频
					for (int i = msgList.size() - 1; i >= 0; i--) {
						dropMsg(i, currMsg);
					}
				}
			}
		}
	}
}
