/*
 * Names device presence states: -1 when there is no device, 0 offline, 1 online.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EOnLine {
	NO_DEVICE(-1),OFF_LINE (0),ON_LINE(1);

	private int _online;

	private EOnLine(int online) {
		_online = online;
	}

	public int getValue() {
		return _online;
	}
}
