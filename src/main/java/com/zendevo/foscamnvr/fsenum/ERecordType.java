/*
 * Codes record triggers as single bits from 0x01 to 0x08. RECORD_ALL is 0x0f, the OR of all four,
 * so values can be combined and masked.
 */
package com.zendevo.foscamnvr.fsenum;

public enum ERecordType {
	RECORD_ALL(0x0f),RECORD_SCHEDULE(0x01),RECORD_MANUAL(0x02),RECORD_MOTION(0x04),
	RECORD_IOALARM(0x08),;
	
	private int _recordType =0; 
	private ERecordType(int recordType) {
		_recordType = recordType;
	}
	
	public int getValue(){
		return _recordType;
	}
}
