package com.zendevo.foscamnvr.common;

import android.os.Environment;

import com.zendevo.foscamnvr.util.FileUtil;

/**
 * Fixed names and paths.
 */
public class Constant {

	/** App folder on external storage, e.g. /sdcard/PrisaNiaViewer/ (snapshots and records per mac). */
	public static final String SDPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ FileUtil.FILENAME;

	/** The recorder's built-in preset names, shown localized. */
	public static final String TOP_MOST = "TopMost";
	public static final String BOTTOM_MOST = "BottomMost";
	public static final String LEFT_MOST = "LeftMost";
	public static final String RIGHT_MOST = "RightMost";

	/** The recorder's built-in cruise map names. */
	public static final String VERTICAL = "Vertical";
	public static final String HORIZONTAL = "Horizontal";

	/** Preference key prefix of the chosen resolution, followed by the mac. */
	public static final String ERESOLUTION = "ERESOLUTION_";

	/** SDK channel of the split-screen (re-encoded) stream, past the last real channel. */
	public static final int MAXCHANNEL = Global.MAX_CHANNELS;
}
