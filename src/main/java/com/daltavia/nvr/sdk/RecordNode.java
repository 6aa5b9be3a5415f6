package com.daltavia.nvr.sdk;

/**
 * One record from GetRecordNodeInfo; times in epoch seconds, indexNO -1 when invalid.
 */
public class RecordNode {

	public int indexNO;
	public int recordType;
	public int tmStart;
	public int tmEnd;
}
