package com.zendevo.foscamnvr.model;

/**
 * Every value, including flags such as isEnableP2P, is kept as a string. res0 to res3 have no
 * meaning given here.
 */
public class NVRAbilityInitModel {
	/**	是否支持 P2P	*/
	public String isEnableP2P;
	/**	NVR 支持 PlayBack 的颜色模式	*/
	public String playbackColour;
	/**	NVR 支持 PlayBack 的播放模式	*/
	public String playbackMode;
	/**	NVR 支持 P2P 状态	 */
	public String P2PMode;
	/**	NVR 支持 Download 的模式	*/
	public String downloadMode;
	public String res0;
	public String res1;
	public String res2;
	public String res3;
}
