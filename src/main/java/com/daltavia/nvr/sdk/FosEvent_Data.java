package com.daltavia.nvr.sdk;

/**
 * One event from GetEvent: its id (NVREventID) and its text.
 */
public class FosEvent_Data {

	public int id;
	public byte[] data;
	public int len;
}
