/*
 * Int playback command codes numbered 0 to 5, covering seek, pause, resume, and fast, slow or
 * reverse play at a multiple.
 */
package com.daltavia.nvr.sdk;

public class PbCmd {
	public static final int  FOSNVRPBCMD_SEEK = 0;// Seek
	public static final int  FOSNVRPBCMD_PAUSEPLAY = 1;// 暂停播放 
	public static final int  FOSNVRPBCMD_RESUMEPLAY = 2;// 继续播放 
	public static final int  FOSNVRPBCMD_FASTPLAY = 3;// 快进播放(倍数) 
	public static final int  FOSNVRPBCMD_SLOWPLAY = 4;// 慢放播放(倍数)
	public static final int  FOSNVRPBCMD_BACKPLAY = 5;// 倒放播放(倍数) 
}
