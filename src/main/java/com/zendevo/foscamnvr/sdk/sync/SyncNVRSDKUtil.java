/*
 * Acts as a static entry point that lazily starts the sync worker threads and forwards requests to
 * them. Every send method first calls judgeThreadNull, so the first request creates both a
 * SyncAssignThread and a SyncPlayBackThread. It then passes its arguments unchanged to the
 * SyncAssignThread. Callers get results through the Handler they pass, the ISyncNVRSDKAll
 * listener, or both, depending on the method.
 */
package com.zendevo.foscamnvr.sdk.sync;

import android.os.Handler;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.model.NVRInfo;

public class SyncNVRSDKUtil {

    /**
     * Shared by all callers; quitLooperSafely resets it to null so the next request rebuilds it.
     */
    private static SyncAssignThread mSyncNVRSDKThread = null;
    private static SyncPlayBackThread mSyncPlayBackThread = null;

    public static void judgeThreadNull() {
        if (mSyncNVRSDKThread == null) {
            mSyncNVRSDKThread = new SyncAssignThread();
            // Handed to Global.es.submit rather than started, so its run executes on a thread that
            // Global.es supplies; the playback thread below is started as its own Thread.
            Global.es.submit(mSyncNVRSDKThread);
        }
        if (mSyncPlayBackThread == null) {
            mSyncPlayBackThread = new SyncPlayBackThread();
            mSyncPlayBackThread.start();
        }
    }

    public static void sendNVRInitMsg() {
        judgeThreadNull();
        mSyncNVRSDKThread.sendNVRInitMsg();
    }

    public static void sendNVRDeInitMsg() {
        judgeThreadNull();
        mSyncNVRSDKThread.sendNVRDeInitMsg();
    }

    /**
     * Login carries no listener, so its result reaches the caller only through mHandler.
     */
    public static void sendLoginMsg(NVRInfo mNVRInfo, Handler mHandler) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendLoginMsg(mNVRInfo, mHandler);
    }

    /**
     * Logout takes only a listener and no reply handler.
     */
    public static void sendLoggoutMsg(NVRInfo mNVRInfo, ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendLoggoutMsg(mNVRInfo, mISyncNVRSDKAll);
    }

    public static void sendResumePlayBackMsg(NVRInfo mNVRInfo, Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendResumePlayBackMsg(mNVRInfo, mHandler, mISyncNVRSDKAll);
    }

    public static void sendStartRecordCmdMsg(NVRInfo mNVRInfo, int channel, String videoPath, Handler mHandler,
            ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendStartRecordCmdMsg(mNVRInfo, channel, videoPath, mHandler, mISyncNVRSDKAll);
    }

    public static void sendStopRecordMsg(NVRInfo mNVRInfo, int channel, Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendStopRecordCmdMsg(mNVRInfo, channel, mHandler, mISyncNVRSDKAll);
    }

    public static void sendOpenAudioMsg(NVRInfo mNVRInfo, int channel, int type, Handler mHandler,
            ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendOpenAudioCmdMsg(mNVRInfo, channel, type, mHandler, mISyncNVRSDKAll);
    }

    public static void sendCloseAudioCmdMsg(NVRInfo mNVRInfo, int channel, Handler mHandler,
            ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendCloseAudioCmdMsg(mNVRInfo, channel, mHandler, mISyncNVRSDKAll);
    }

    /**
     * Nulls the reference even when it was already null, so the next send builds and submits a
     * fresh SyncAssignThread; mSyncPlayBackThread keeps running.
     */
    public static void quitLooperSafely() {
        if (mSyncNVRSDKThread != null) {
            mSyncNVRSDKThread.quitLooperSafely();
        }
        mSyncNVRSDKThread = null;
    }

    /**
     * The callback type is declared on SyncAssignThread and is passed through as is.
     */
    public static void sendShutdownBeforLogin(SyncAssignThread.OnFinishPreLogin mOnFinishPreLogin) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendShutdownBeforLogin(mOnFinishPreLogin);

    }

    public static void sendDiscoveryMsg(int spacecount, Integer outCount, int time, Handler mHandler,
            ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendDiscoveryMsg(spacecount, outCount, time, mHandler, mISyncNVRSDKAll);
    }

    public static void sendStopDiscoveryMsg(Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendStopDiscoveryMsg(mHandler, mISyncNVRSDKAll);
    }

    public static void sendRestartDiscoveryMsg(Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendRestartDiscoveryMsg(mHandler, mISyncNVRSDKAll);
    }

    public static void sendPausePlayBackMsg(NVRInfo mNVRInfo, Handler mHandler, ISyncNVRSDKAll mISyncNVRSDKAll) {
        judgeThreadNull();
        mSyncNVRSDKThread.sendPausePlayBackMsg(mNVRInfo, mHandler, mISyncNVRSDKAll);
    }

}
