package com.zendevo.foscamnvr.util;

import android.content.Context;

import java.util.Locale;

public class AppInfoUtils {

	/** Language of the system locale, e.g. "en"; never null. */
	public static String getLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale.getLanguage();
	}

	/** versionCode of the installed app, 0 when unknown. */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
