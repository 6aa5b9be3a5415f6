/*
 * Gives the recording state as an int flag: 0 when not recording, 1 while recording.
 */
package com.zendevo.foscamnvr.fsenum;

public enum ERecordStatue {

	NO_RECORDING(0),IS_RECORDING(1),;
	private int recordStatue;
	private ERecordStatue(int recordStatue){
		this.recordStatue = recordStatue;
	}
	
	public int getValue(){
		return recordStatue;
	}
	
}
