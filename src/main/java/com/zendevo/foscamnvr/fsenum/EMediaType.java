/*
 * Names channel layouts by their channel count, with ERROR (0) for unsupported counts.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EMediaType {
	ERROR(0),ONE_CHANNELS(1),FOUR_CHANNELS(4),NINE_CHANNELS(9),SIXTEEN_CHANNELS(16);
	private EMediaType(int mediaType) {
		_mediaType = mediaType;
	}
	public int getValue(){
		return _mediaType;
	}
	private int _mediaType ;
	
	/**
	 * Maps a count back to its constant. Any value other than 1, 4, 9 or 16, such as 0 or 6,
	 * returns ERROR rather than null.
	 */
	public static EMediaType getEValue(int type){
		switch (type) {
		case 1:
			return  ONE_CHANNELS;
		case 4:
			return FOUR_CHANNELS;
		case 9:
			return NINE_CHANNELS;
		case 16:
			return SIXTEEN_CHANNELS;
		default:
			break;
		}
		return ERROR;
	}
}
