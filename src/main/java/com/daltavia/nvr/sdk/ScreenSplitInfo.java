package com.daltavia.nvr.sdk;

/**
 * Layout of the split-screen (re-encoded) stream: split type and channel bits.
 */
public class ScreenSplitInfo {

	public int version;
	public int screen_type;
	public int resolution;
	public int ch_bit;
	public int liveORpb;
	public int pqmode;
	public int[] reserve = new int[4];
}
