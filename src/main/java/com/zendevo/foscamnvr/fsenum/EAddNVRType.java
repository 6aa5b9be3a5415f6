/*
 * Lists three ways to add an NVR; toString gives the numeric code rather than the constant name,
 * e.g. ADD_NVR_MANUAL prints "2".
 */
package com.zendevo.foscamnvr.fsenum;

public enum EAddNVRType {
	ADD_NVR_LAN(0),ADD_NVR_SCAN_QR(1),ADD_NVR_MANUAL(2),;
	private int _addType;
	private EAddNVRType(int addType) {
		_addType = addType;
	}
	public String toString() {
		return String.valueOf(_addType);
	}
}
