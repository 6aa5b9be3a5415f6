/*
 * Distinguishes a snapshot from a recording, coded 0 and 1.
 */
package com.zendevo.foscamnvr.fsenum;

public enum ESnapType {
	SNAP(0),RECORD(1);
	
	private int _type;
	private ESnapType(int type) {
		_type = type;
	}
	public int getValue(){
		return _type;
	}
	/**
	 * Any code except 1, including invalid ones such as 7, maps to SNAP.
	 */
	public static ESnapType getEValue(int type){
		return (type == 0)? SNAP:(type == 1)?RECORD:SNAP;
	}
}
