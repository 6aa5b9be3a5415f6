/*
 * Lists video frame types, each carrying its one-letter code, which is read back through
 * getValues.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EFrameType {
	FRAME_TYPE_I('I'),
	FRAME_TYPE_P('P'),
	FRAME_TYPE_Z('Z'),;
	
	private char _type = 'I'; 
	private EFrameType(char type){
		this._type = type;
	}
	
	public char getValues(){
		return _type;
	}
}
