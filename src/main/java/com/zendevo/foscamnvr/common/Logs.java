/*
 * Wrappers over android.util.Log that do nothing unless Global.isNeedLog is true at call time, so
 * logging can be switched on and off while running.
 */
package com.zendevo.foscamnvr.common;

import android.util.Log;

/**
 * App logging to logcat, on only while Global.isNeedLog is set (see LogLevelSet). Never throws.
 */
public class Logs {

	public static void v(String tag, String msg) {
		if (Global.isNeedLog) {
			// String.valueOf turns a null tag or message into "null" before it reaches Log.
			Log.v(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (Global.isNeedLog) {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Global.isNeedLog) {
			Log.i(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Global.isNeedLog) {
			Log.e(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void exception(String tag, String msg, Throwable e) {
		if (Global.isNeedLog) {
			Log.e(String.valueOf(tag), String.valueOf(msg), e);
		}
	}
}
