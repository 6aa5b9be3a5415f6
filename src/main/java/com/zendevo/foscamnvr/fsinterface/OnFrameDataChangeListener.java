/*
 * Callback pair receiving each changed FrameData and a separate signal when frames finish.
 */
package com.zendevo.foscamnvr.fsinterface;

import com.daltavia.nvr.sdk.FrameData;

/**
 * Function: 帧数据回调接口
 */
public interface OnFrameDataChangeListener {
	public void onFrameDataChange(FrameData afd);
	public void onFrameDataFinish();
}
