package com.zendevo.foscamnvr.model;

public class MirrorConfigModel {
	/**
	 * isMirror and isFlipped use the 0/1 values sent by setMirrorConfigCmd.
	 */
	public int chnnl;
	/**
	 *	是否镜像显示（值：0 否；1 是）	
	 **/
	public int isMirror;
	/**
	 *	是否翻转显示（值：0 否；1 是）	
	 **/
	public int isFlipped;
}
