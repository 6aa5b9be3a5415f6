/*
 * Per-channel enable and video-state arrays, each Global.MAX_CHANNELS long, plus one buzzer state.
 */
package com.zendevo.foscamnvr.model;

import com.zendevo.foscamnvr.common.Global;

public class EventVideoStateCHG {
	/**	通道的使能状态	*/
	public int[] enCh = new int[Global.MAX_CHANNELS];
	
	/**	通道的视频状态	*/
	public int[] state = new int[Global.MAX_CHANNELS];	
	
	/**	蜂鸣器的状态	*/
	public int buzzer;
}
