/*
 * Declares the video controls an implementer provides: choosing preview or playback UI, opening
 * one, four or nine screen layouts, reopening one channel, closing video and showing progress.
 */
package com.zendevo.foscamnvr.fsinterface;

/**
 * Function: 视频直播控制接口类
 */
public interface IVideoLive {
	public void chosePreviewUI();
	public void chosePlaybackUI();
	public void openOneScreenVideo();
    public void openFirstScreenVideo();
	public void openFormerVideo();
	public void openFourScreenVideo();
	public void openNineScreenVideo();
	public void reOpenVideo(int channelNumber);
	public void closeAllVideo();
	public void closeMultiChannelVideo();
	public void showMultiProgress();
}
