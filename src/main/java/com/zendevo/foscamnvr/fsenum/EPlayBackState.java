/*
 * Lists playback states, pairing each open, pause, resume or close step with separate success and
 * failure codes from 0 to 9.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EPlayBackState {
	
	NO_START_PLAY (0),IS_PLAYING(1),START_PLAY_SUCC(2),START_PLAY_FAIL(3),PAUSE_PLAY_SUCC(4),PAUSE_PLAY_FAIL(5),RESUME_PLAY_SUCC(6),
	RESUME_PLAY_FAIL(7),CLOSE_PLAY_SUCC(8),CLOSE_PLAY_FAIL(9),;
	
	/**
	 * The field is package-private, so other classes in this package can read it directly as well
	 * as through getValue.
	 */
	int _state = -1;
	private EPlayBackState(int state){
		_state = state;
	}
	
	/**
	 * Instance method mapping codes 0 to 9 to their constants. Any other code falls back to
	 * NO_START_PLAY, so it never returns null.
	 */
	public EPlayBackState getEValue(int state){
		switch (state) {
		case 0:
			return NO_START_PLAY;
		case 1:
			return IS_PLAYING;
		case 2:
			return START_PLAY_SUCC;
		case 3:
			return START_PLAY_FAIL;
		case 4:
			return PAUSE_PLAY_SUCC;
		case 5:
			return PAUSE_PLAY_FAIL;
		case 6:
			return RESUME_PLAY_SUCC;
		case 7:
			return RESUME_PLAY_FAIL;
		case 8:
			return CLOSE_PLAY_SUCC;
		case 9:
			return CLOSE_PLAY_FAIL;
		default:
			break;
		}
		return NO_START_PLAY;
	}
	
	public int getValue(){
		return _state;
	}
}
