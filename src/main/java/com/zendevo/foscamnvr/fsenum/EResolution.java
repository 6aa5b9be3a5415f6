/*
 * Lists stream quality levels 0 to 2, with ERROR (-1) as the fallback.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EResolution {
	ERROR(-1),FLUENT(0),BALANCE(1),HIGH_DEFINITION(2),;
	
	private int _type =-1;
	private EResolution(int type){
		_type = type;
	}
	
	public int getValue(){
		return _type;
	}

	/**
	 * Codes other than 0, 1 or 2, such as -1 or 5, yield ERROR, never null.
	 */
	public static EResolution getEValue(int type) {
		switch (type) {
		case 0:
			return FLUENT;
		case 1:
			return BALANCE;
		case 2:
			return HIGH_DEFINITION;
		default:
			break;
		}
		return ERROR;
	}
}
