/*
 * Lists three log levels, numbered 1 to 3 through getValue.
 */
package com.zendevo.foscamnvr.fsenum;

public enum ELogType {
	
	LOG_NO(1),LOG_COMMON(2),LOG_COMMON_VIDEO(3);
	
	private int _logType;
	private ELogType(int mediaType) {
		_logType = mediaType;
	}
	
	public int getValue(){
		return _logType;
	}
}
