/*
 * Gives every ISyncNVRSDK callback an empty body, so a caller overrides only the results it cares
 * about. It is Serializable because the listener is put into a message Bundle with putSerializable
 * and read back on the worker thread.
 */
package com.zendevo.foscamnvr.sdk.sync;

import com.daltavia.nvr.sdk.NVR_Node;

import java.io.Serializable;

public class ISyncNVRSDKAll implements ISyncNVRSDK, Serializable {

    /**
     * Fixes the serialized form's version, so instances stay readable across builds that keep the
     * same fields.
     */
    private static final long serialVersionUID = 855942414877707813L;

    /**
     * intervalTime echoes the timestamp that was passed to sendOpenPlayBackMsg.
     */
    @Override
    public void onOpenPlayBack(int re, int channel, long intervalTime) {
    }

    @Override
    public void onResumePlayBack(int re) {
    }

    @Override
    public void onClosePlayback(int re) {
    }

    @Override
    public void onPausePlayBack(int re) {

    }

    @Override
    public void onOpenVideo(int re, int channel) {

    }

    @Override
    public void onCloseVideo(int re) {

    }

    @Override
    public void onPlayBackCmd(int re) {

    }

    @Override
    public void onStartRecord(int re) {

    }

    @Override
    public void onStopRecord(int re) {

    }

    @Override
    public void onOpenAudio(int re) {

    }

    @Override
    public void onCloseAudio(int re) {

    }

    @Override
    public void onOpenRecodecVideo(int re, int RecodecCh) {

    }

    @Override
    public void onCloseReCodecVideo(int re) {

    }

    @Override
    public void onDiscovery(int re, Integer outCount, NVR_Node[] msearchNodeArray) {

    }

    @Override
    public void onStopDiscovery(int re) {

    }

    @Override
    public void onRestartDiscovery(int re) {

    }

    @Override
    public void onLogout(int re) {
    }

}
