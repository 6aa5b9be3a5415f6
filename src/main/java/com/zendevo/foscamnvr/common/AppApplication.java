package com.zendevo.foscamnvr.common;

import android.app.Application;

/**
 * The app's Application; gives code without a Context access to it.
 */
public class AppApplication extends Application {

	private static AppApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppApplication getInstance() {
		return instance;
	}
}
