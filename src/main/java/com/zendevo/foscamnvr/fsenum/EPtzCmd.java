/*
 * Numbers the pan-tilt-zoom commands consecutively from 10000 (reset) to 10014 (move
 * bottom-right).
 */
package com.zendevo.foscamnvr.fsenum;

public enum EPtzCmd {
	PTZ_CMD_RESET(10000),PTZ_CMD_RUN_STOP(10001),PTZ_CMD_CRUISE_START(10002),PTZ_CMD_CRUISE_STOP(10003),
	PTZ_CMD_ZOOM_IN(10004),PTZ_CMD_ZOOM_OUT(10005),PTZ_CMD_ZOOM_STOP(10006),PTZ_CMD_MOVE_UP(10007),
	PTZ_CMD_MOVE_DOWN(10008),PTZ_CMD_MOVE_LEFT(10009),PTZ_CMD_MOVE_RIGHT(10010),PTZ_CMD_MOVE_TOPLEFT(10011),
	PTZ_CMD_MOVE_TOPRIGHT(10012),PTZ_CMD_MOVE_BOTTOMLEFT(10013),PTZ_CMD_MOVE_BOTTOMRIGHT(10014),
	;
	/**
	 * Each code is given explicitly, so reordering the constants does not change the sent value;
	 * PTZ_CMD_ZOOM_IN stays 10004.
	 */
	private int _type;
	private EPtzCmd(int type) {
		_type = type;
	}
	
	public int getValue(){
		return _type;
	}
}
