package com.zendevo.foscamnvr.model;

/**
 * 获取视频流参数
 *
 */
public class VideoStreamParamModel {

	/**
	 * Every field stays 0 until the caller fills it in.
	 */
	public int gop;	//GOP参数
	public int bitRate;	//码流
	public int frameRate;	//帧率
	public int isVbr;	//流控模式 0:cbr, 1:vbr
	public int resWidth;	//分辨率宽
	public int resHeight;	//分辨率高
	public int chnnl;	//通道号
	public int streamType;	//码流类型
}
