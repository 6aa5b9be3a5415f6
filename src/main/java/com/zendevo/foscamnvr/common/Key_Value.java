/*
 * Collects fixed strings used across screens: broadcast action names, Intent extra keys (the it_
 * and IT_ constants) and SharedPreferences keys (the SP_ and sp_ constants). Only the values live
 * here, so the code that reads a key must use the same constant as the code that writes it, or the
 * lookup misses.
 */
package com.zendevo.foscamnvr.common;

public class Key_Value {
	
	
	
	/**
	 * These are full action strings, so a receiver or intent filter must match them exactly,
	 * including case.
	 */
	public static final String ACTION_GOTO_MESSAGE_ACTIVITY = "com.zendevo.video.action.GOTO_MESSAGE_ACTIVITY";
	public static final String ACTION_GOTO_DEVICE_MESSAGE = "com.zendevo.video.action.GOTO_DEVICE_MESSAGE";
	public final static String SP_USERNAME = "username";
	public final static String SP_PASSWORD = "password";
	public final static String SP_USERID = "userid";
	public final static String it_MyCamera = "MyCamera";
	public static final String MY_CAMERA_DETAIL_ACTIVITY = "MyCameraDetailActivity";
	public static final String it_TabSelection = "tabSelection";
	public static final String ACTION_GOTO_MAIN_ACTIVITY = "com.zendevo.video.action.GOTO_MAIN_ACTIVITY";
	public static final String it_isOpenLed = "it_isOpenLed";
	public static final String it_isOpenNightLight = "it_isOpenNightLight";

	/**
	 * Preference keys for the stored login session: tokens, their expiry, the logged-in flag and
	 * the cloud server address.
	 */
	public static String sp_accessToken = "accessToken";
	public static String sp_refreshToken = "refreshToken";
	public static String sp_openId = "openId";
	public static String sp_tokenExpires = "tokenExpires";
	public static String sp_isLogin = "isLogin";
	public static String sp_deviceUnique = "deviceunique";
	public static String sp_hasCameraSupportPush = "hascamerasupportpush";
	public static String sp_cloudserverurl = "cloudserverurl";
	
	public static final String it_isFromMyCameraDetailFragment = "it_isFromMyCameraDetailFragment";	
	public static final String IT_KEY_IS_FROM_REGISTER_TO_LOGIN = "is_from_register_to_login";
	public static final String IT_KEY_IS_FROM_FORGET_PWD_TO_LOGIN = "is_from_forget_pwd_to_login";
}
