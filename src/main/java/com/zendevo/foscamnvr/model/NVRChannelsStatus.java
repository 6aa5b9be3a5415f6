/*
 * Live per-channel status: online, recording, mirror and flip flags as ints, plus a
 * stream-parameter object that the constructor creates, so it starts non-null.
 */
package com.zendevo.foscamnvr.model;

import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.fsenum.ERecordStatue;

/**	NVR 中数据的实时数据	*/
public class NVRChannelsStatus {	
	/**	是否在线	*/
	public int isOnLine;
	
	/**	是否录像	*/
	public int recordStatue;
	
	/**	是否支持镜像	*/
	public int isMirror;
	
	/**	是否支持翻转	*/
	public int isFlip;
	
	public VideoStreamParamModel mVideoStreamParam;
	
	public NVRChannelsStatus() {
		mVideoStreamParam = new VideoStreamParamModel();
	}
	
	/**
	 * Resets only online and recording state; mirror, flip and stream parameters keep their
	 * values.
	 */
	public void setDefaultStatus() {
		isOnLine = EOnLine.ON_LINE.getValue(); 
		recordStatue = ERecordStatue.NO_RECORDING.getValue();
	}
}
