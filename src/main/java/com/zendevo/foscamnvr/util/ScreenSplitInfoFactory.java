/*
 * Copies and resets ScreenSplitInfo values field by field.
 */
package com.zendevo.foscamnvr.util;

import com.daltavia.nvr.sdk.ScreenSplitInfo;

public class ScreenSplitInfoFactory {

	public static ScreenSplitInfo create(ScreenSplitInfo mScreenSplitInfo) {
		ScreenSplitInfo tmpScreenSplitInfo = new ScreenSplitInfo();
		tmpScreenSplitInfo.ch_bit = mScreenSplitInfo.ch_bit;
		tmpScreenSplitInfo.resolution = mScreenSplitInfo.resolution;
		tmpScreenSplitInfo.screen_type = mScreenSplitInfo.screen_type;
		tmpScreenSplitInfo.version = mScreenSplitInfo.version;
		// A fresh reserve array is built, so later edits to the copy's reserve leave the source
		// untouched.
		tmpScreenSplitInfo.reserve = new int[mScreenSplitInfo.reserve.length];
		for (int i = 0; i < mScreenSplitInfo.reserve.length; i++) {
			tmpScreenSplitInfo.reserve[i] = mScreenSplitInfo.reserve[i];
		}
		return tmpScreenSplitInfo;
	}

	public static void clear(ScreenSplitInfo mScreenSplitInfo) {
		mScreenSplitInfo.ch_bit = -1;
		mScreenSplitInfo.resolution = -1;
		mScreenSplitInfo.screen_type = -1;
		mScreenSplitInfo.version = -1;
		// Every field is set to -1 in place, and the reserve array keeps its length.
		for (int i = 0; i < mScreenSplitInfo.reserve.length; i++) {
			mScreenSplitInfo.reserve[i] = -1;
		}
	}

}
