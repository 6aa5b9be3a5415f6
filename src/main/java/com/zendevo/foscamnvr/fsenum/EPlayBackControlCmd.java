/*
 * Numbers the playback control commands 1 to 4, for open, pause, resume and close.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EPlayBackControlCmd {
	OPEN_PLAYBACK(1),PAUSE_PLAYBACK(2),RESUME_PLAYBACK(3),CLOSE_PLAYBACK(4),;
	
	private int _type;
	private EPlayBackControlCmd(int type){
		_type = type;
	}
	
	public int getValue(){
		return _type;
	}
}
