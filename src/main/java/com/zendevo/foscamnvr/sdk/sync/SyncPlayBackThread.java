/*
 * Runs playback open and close requests against the NVR SDK one at a time on its own Looper and
 * reports each result on the caller's Handler. sendOpenPlayBackMsg and sendClosePlaybackMsg pack a
 * request into a Bundle. They either queue it on currHandler or park it in noExeMsgList until run
 * has built the handler. handleMessage takes the oldest reply handler, calls FosNVRJNI and posts a
 * SyncRunnable that invokes the listener. It then calls filterCmdMsg to drop queued requests that
 * a later open or close makes pointless.
 */
package com.zendevo.foscamnvr.sdk.sync;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;
import com.zendevo.foscamnvr.util.NVRMath;

import java.util.HashMap;

/**
 * 回放
 */
public class SyncPlayBackThread extends BaseSyncFilterThread {

    private static final String TAG = "SyncVideoThread";
    private static final int TIME_OUT = 500;

    @Override
    public void run() {
        // Must run before the SyncHandler is created, because Handler's no-argument constructor
        // binds to the calling thread's Looper.
        Looper.prepare();
        Logs.i(TAG, "SyncPlayBackThread start working");
        currHandler = new SyncHandler() {
            @Override
            public void handleMessage(Message msg) {
                HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
                switch (msg.what) {
                case SyncConstant.MSG_SYNC_OPEN_PLAYBACK:
                    final NVRInfo mNVRInfo = (NVRInfo) msg.getData().getSerializable("mNVRInfo");
                    // The head reply handler belongs to the oldest unanswered request. It is taken
                    // off the list here, so each request gets its own handler in FIFO order.
                    final Handler mNVRHandler;
                    synchronized (mHandlerList) {
                        mNVRHandler = mHandlerList.remove(0);
                    }
                    // With no NVRInfo nothing is called and no reply is posted, though the reply
                    // handler was already taken off.
                    if (mNVRInfo != null) {
                        final int channel = msg.getData().getInt("channel");
                        final long intervalTime = msg.getData().getLong("intervalTime");
                        // The search range comes from the shared Global.mSearchRecord and is
                        // divided by 1000 with integer division, so 1,700,000,000,123 becomes
                        // 1,700,000,000.
                        long startTime = DateAndTimeUtils.getDateTimeMill(Global.mSearchRecord.getStartDateTime()) / 1000;
                        long endTime = DateAndTimeUtils.getDateTimeMill(Global.mSearchRecord.getEndDateTime()) / 1000;
                        Logs.i(TAG, "FosNVRJNI.OpenPlayBack before startTime==" + DateAndTimeUtils.getDateTime(startTime)
                                + ",endTime==" + DateAndTimeUtils.getDateTime(endTime) + ",intervalTime=="
                                + DateAndTimeUtils.getDateTime(intervalTime));
                        // The channel goes through NVRMath.powerMethod before the call, while
                        // intervalTime is passed as received.
                        int result = FosNVRJNI.OpenPlayBack(mNVRInfo.nvrSDKHandler, NVRMath.powerMethod(channel),
                                startTime, endTime, intervalTime, 0, TIME_OUT);
                        Logs.i(TAG,
                                "FosNVRJNI.OpenPlayBack after result==" + result + ",powerMethod(channel)=="
                                        + NVRMath.powerMethod(channel) + ",nvrSDKHandler==" + mNVRInfo.nvrSDKHandler);
                        // The values are boxed into the map so the posted runnable can read them
                        // on the reply handler's thread after this method returns.
                        paramHashMap.put("re", result);
                        paramHashMap.put("channel", channel);
                        paramHashMap.put("intervalTime", intervalTime);
                        paramHashMap.put("mISyncNVRSDKAll", msg.getData().getSerializable("mISyncNVRSDKAll"));
                        if (mNVRHandler != null) {
                            // The callback runs on the reply handler's thread, not on this worker
                            // thread.
                            mNVRHandler.post(new SyncRunnable(paramHashMap) {
                                @Override
                                public void run() {
                                    ISyncNVRSDKAll t = (ISyncNVRSDKAll) paramHashMap.get("mISyncNVRSDKAll");
                                    if (t != null) {
                                        t.onOpenPlayBack((Integer) paramHashMap.get("re"),
                                                (Integer) paramHashMap.get("channel"),
                                                (Long) paramHashMap.get("intervalTime"));
                                    }
                                }
                            });
                        }
                        // filterCmdMsg and dropMsg index into msgList, so the lock keeps sendMsg
                        // from appending while they run.
                        synchronized (msgList) {
                            filterCmdMsg(msg);
                        }
                    } else {
                        Logs.e(TAG, "MSG_SYNC_OPEN_PLAYBACK mNVRInfo == null");
                    }
                    break;
                case SyncConstant.MSG_SYNC_CLOSE_PLAYBACK:
                    final NVRInfo mNVRInfo0 = (NVRInfo) msg.getData().getSerializable("mNVRInfo");
                    final Handler mNVRHandler0;
                    synchronized (mHandlerList) {
                        mNVRHandler0 = mHandlerList.remove(0);
                    }
                    if (mNVRInfo0 != null) {
                        Logs.i(TAG, "FosNVRJNI.ClosePlayback before nvrSDKHandler==" + mNVRInfo0.nvrSDKHandler);
                        int result = FosNVRJNI.ClosePlayback(mNVRInfo0.nvrSDKHandler, TIME_OUT);
                        Logs.i(TAG, "FosNVRJNI.ClosePlayback after result==" + result + ",nvrSDKHandler=="
                                + mNVRInfo0.nvrSDKHandler);
                        paramHashMap.put("re", result);
                        paramHashMap.put("mISyncNVRSDKAll", msg.getData().getSerializable("mISyncNVRSDKAll"));
                        if (mNVRHandler0 != null) {
                            mNVRHandler0.post(new SyncRunnable(paramHashMap) {
                                @Override
                                public void run() {
                                    ISyncNVRSDKAll t = (ISyncNVRSDKAll) paramHashMap.get("mISyncNVRSDKAll");
                                    if (t != null) {
                                        t.onClosePlayback((Integer) paramHashMap.get("re"));
                                    }
                                }
                            });
                        }
                        synchronized (msgList) {
                            filterCmdMsg(msg);
                        }
                    } else {
                        Logs.e(TAG, "MSG_SYNC_CLOSE_PLAYBACK mNVRInfo == null");
                    }
                    break;
                default:
                    break;
                }
            }
        };
        // Uses the same monitor as the send methods, so no new request can be sent directly while
        // the backlog is still being moved onto the handler.
        synchronized (noExeMsgList) {
            // Walks from the front, so deferred requests are queued in order of arrival.
            while (noExeMsgList.size() > 0) {
                Logs.i(TAG, "noExeMsgList");
                currHandler.sendMsg(noExeMsgList.remove(0), noExeHandlerList.remove(0));
            }
        }

        Looper.loop();
    }

    public void sendOpenPlayBackMsg(NVRInfo mNVRInfo, int channel, long intervalTimeTamp, Handler mHandler,
            ISyncNVRSDKAll mISyncNVRSDKAll) {
        Message msg = new Message();
        // This self-reference is the removal token in dropMsg; without it
        // removeCallbacksAndMessages would not match this message.
        msg.obj = msg;
        msg.what = SyncConstant.MSG_SYNC_OPEN_PLAYBACK;
        Bundle mBundle = new Bundle();
        mBundle.putInt("channel", channel);
        mBundle.putLong("intervalTime", intervalTimeTamp);
        mBundle.putSerializable("mNVRInfo", mNVRInfo);
        // A null listener is left out of the Bundle, so the handler reads null and posts a
        // runnable that does nothing.
        if (mISyncNVRSDKAll != null) {
            mBundle.putSerializable("mISyncNVRSDKAll", mISyncNVRSDKAll);
        }
        msg.setData(mBundle);
        synchronized (noExeMsgList) {
            // Sending directly only when the backlog is empty keeps requests in arrival order.
            // Otherwise the request joins noExeMsgList behind earlier ones, which run drains once
            // currHandler exists.
            if (currHandler != null && noExeMsgList.isEmpty()) {
                currHandler.sendMsg(msg, mHandler);
            } else {
                noExeMsgList.add(msg);
                noExeHandlerList.add(mHandler);
                Logs.e(TAG, "the thread start,but not work");
            }
        }
    }

    public void sendClosePlaybackMsg(NVRInfo mNVRInfo, Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
        Message msg = new Message();
        msg.obj = msg;
        msg.what = SyncConstant.MSG_SYNC_CLOSE_PLAYBACK;
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("mNVRInfo", mNVRInfo);
        if (mISyncNVRSDKAll != null) {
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

    // 根据最新排队的打开/关闭回放消息，移除已过时的排队消息
    private void filterCmdMsg(Message currMsg) {
        // Called with msgList locked after currMsg has run; the last entry in msgList is the
        // newest queued request, or currMsg itself if nothing is pending.
        if (currHandler != null) {
            if (currMsg.what == SyncConstant.MSG_SYNC_OPEN_PLAYBACK) {
                // A pending close is the latest word, so every earlier entry, currMsg included, is
                // dropped and only that close remains; for example, [O1(current), O2, C1] becomes
                // [C1].
                if (msgList.get(msgList.size() - 1).what == SyncConstant.MSG_SYNC_CLOSE_PLAYBACK) {
                    for (int i = msgList.size() - 2; i >= 0; i--) {
                        dropMsg(i, currMsg);
                    }
                } else if (msgList.get(msgList.size() - 1).what == SyncConstant.MSG_SYNC_OPEN_PLAYBACK) {
                    // The newest open stays, along with the most recent close found while scanning
                    // backward, and everything else goes. For example, [O1(current), O2, C1, O3,
                    // O4] becomes [C1, O4], and mHandlerList loses the handlers of O2 and O3.
                    boolean isSaved = false;
                    for (int i = msgList.size() - 2; i >= 0; i--) {
                        if (!isSaved && msgList.get(i).what == SyncConstant.MSG_SYNC_CLOSE_PLAYBACK) {
                            isSaved = true;
                        } else {
                            dropMsg(i, currMsg);
                        }
                    }
                }
            } else if (currMsg.what == SyncConstant.MSG_SYNC_CLOSE_PLAYBACK) {
                // For example, [C1(current), O1, O2] leaves [O2], so only the newest open still
                // runs.
                if (msgList.get(msgList.size() - 1).what == SyncConstant.MSG_SYNC_OPEN_PLAYBACK) {
                    // 保留最后一条消息，移除之前的所有消息
                    for (int i = msgList.size() - 2; i >= 0; i--) {
                        dropMsg(i, currMsg);
                    }
                } else if (msgList.get(msgList.size() - 1).what == SyncConstant.MSG_SYNC_CLOSE_PLAYBACK) {
                    // 移除所有消息
                    for (int i = msgList.size() - 1; i >= 0; i--) {
                        // Starts from the last index, so a pending close after the current one is
                        // dropped too, along with its handler, and its callback never fires. With
                        // nothing pending this only clears handled entries.
                        dropMsg(i, currMsg);
                    }
                }
            }
        }
    }

}
