package com.zendevo.foscamnvr.common;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.zendevo.foscamnvr.util.AppInfoUtils;

/**
 * Facts about the installed app and the device.
 */
public class AppInfo {

	public static int getVersionCode(Context context) {
		return AppInfoUtils.getAppVersionCode(context);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** {width, height} of the display in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Free bytes on external storage. */
	public static long getSDSize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}
}
