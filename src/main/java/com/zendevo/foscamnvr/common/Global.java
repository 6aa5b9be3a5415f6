package com.zendevo.foscamnvr.common;

import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zendevo.foscamnvr.fsenum.ESkip;
import com.zendevo.foscamnvr.model.AppVersionInfo;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.model.TOKEN;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide state shared by the screens, the SDK threads and the cloud runners.
 */
public class Global {

	/** Size of the per-channel arrays (channel status, PTZ flags, models). */
	public static final int MAX_CHANNELS = 16;

	/** The recorder the user opened last. */
	public static NVRInfo currentNVRInfo = null;

	/** The recorders shown in the device list. */
	public static ArrayList<NVRInfo> mNVRInfoList = new ArrayList<NVRInfo>();

	/** The recorders read from the DB at start, for pre-login. */
	public static ArrayList<NVRInfo> dbNVRInfoList = new ArrayList<NVRInfo>();

	/** Unbounded: some tasks (the SDK worker looper, traffic count) never end. */
	public static final ExecutorService es = Executors.newCachedThreadPool();

	public static SearchRecord mSearchRecord = new SearchRecord();

	/** Open activities, so that they can be finished together. */
	public static ArrayList<Activity> mActivityTask = new ArrayList<Activity>();

	public static boolean isNeedLog = false;

	public static boolean isVideoSurfaceViewLog = false;

	public static AppVersionInfo mAppVersionInfo = null;

	/** Last snapshot taken from the video, guarded by snapLock. */
	public static Bitmap snapBitmap = null;

	public static Object snapLock = new Object();

	public static ESkip isSkip = null;

	/** Screen size in pixels, taken in portrait. */
	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static boolean isPreLogin = false;

	public static Service mUpgradeService = null;

	/** Hardware decoding allowed for the current layout. */
	public static boolean isHardware = true;

	/** Runs callbacks from the worker threads on the UI thread. */
	public static Handler currHandler = new Handler(Looper.getMainLooper());

	/** Cloud host of the account's zone (CloudURL.HOST_CN or HOST_FOREIGN). */
	public static String cloudPlatformDomainName = null;

	/** "CHS" or "ENU". */
	public static String cloudPlatLanguage = "ENU";

	public static String sysLanguage = null;

	public static boolean sp_isWifiOnly = false;

	/** The recorder's CGI, download and playback tokens. */
	public static TOKEN mToken = new TOKEN();
}
