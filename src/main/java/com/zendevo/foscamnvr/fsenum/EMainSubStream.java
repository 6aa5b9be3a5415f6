/*
 * Names the main and sub video streams, coded 0 and 1.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EMainSubStream {
	MAIN_STREAM(0),SUB_STREAM(1),;
	private int _type;
	private EMainSubStream(int type) {
		_type = type;
	}
	
	public int getValue(){
		return _type;
	}
}
