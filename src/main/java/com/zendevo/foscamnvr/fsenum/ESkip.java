/*
 * Declares three constants with no values, named after activities; only their identity and ordinal
 * carry meaning.
 */
package com.zendevo.foscamnvr.fsenum;

public enum ESkip {
	MainActivityTo, PrisaNiaSetActivity, BaseVideoLiveActivity;
}
