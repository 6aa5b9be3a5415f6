/*
 * Static helpers for the app's UI and system state. They split server addresses into host and
 * port, store the cloud zone's host in preferences and Global, and ask ActivityManager about
 * running services, tasks and processes. Other helpers read single bits, post messages to
 * Global.currHandler, hide the soft keyboard and check network connectivity. None of them hold
 * state of their own beyond the Global fields they write or read.
 */
package com.zendevo.foscamnvr.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Key_Value;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.fscloud.CloudURL;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;

import java.util.List;

public class CommonUtils {

	private static final String TAG = "CommonUtils";
	public static NotificationManager noti_manager;

	@SuppressLint("HandlerLeak")
	private static Handler currHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				int what = msg.what;
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	};

	public static String[] parseHostAndPort(String ipAndDomain, boolean isForSDK) {
		String[] fromServ = null;
		if (!TextUtils.isEmpty(ipAndDomain)) {
			// 判断当前请求是否为HTTPS
			boolean isHttps = true;
			try {
				if (ipAndDomain.contains("https://")) {
					ipAndDomain = ipAndDomain.substring(ipAndDomain.indexOf("https://") + 8);
					isHttps = true;
				}
				if (ipAndDomain.contains("http://")) {
					ipAndDomain = ipAndDomain.substring(ipAndDomain.indexOf("http://") + 7);
					isHttps = false;
				}
				if (ipAndDomain.contains(":")) {
					fromServ = ipAndDomain.split(":");
					if (!isForSDK) {
						if (isHttps) {
							fromServ[0] = "https://" + fromServ[0];
						} else {
							fromServ[0] = "http://" + fromServ[0];
						}
					}
				} else {
					// No colon means no port: "a.com" with isForSDK true gives ["a.com", the HTTPS
					// default push port].
					if (isForSDK) {
						if (isHttps) {
							fromServ = new String[] { ipAndDomain, String.valueOf(CloudURL.DEFAULT_PUSH_PORT_HTTPS) };
						} else {
							fromServ = new String[] { ipAndDomain, String.valueOf(CloudURL.DEFAULT_PUSH_PORT_HTTP) };
						}
					} else {
						if (isHttps) {
							fromServ = new String[] { "https://" + ipAndDomain,
									String.valueOf(CloudURL.DEFAULT_PUSH_PORT_HTTPS) };
						} else {
							fromServ = new String[] { "http://" + ipAndDomain,
									String.valueOf(CloudURL.DEFAULT_PUSH_PORT_HTTP) };
						}
					}
				}

			} catch (Exception ex) {
				fromServ = null;
				Logs.e(TAG, "methodName:parseHostAndPort" + "\r\n" + ex.getMessage());
				ex.printStackTrace();
			}
		}

		return fromServ;
	}

	public static void updateZoneInfo(Context context, EFosCloudZone cloundZone) {
		// A null zone changes nothing. CN selects the CN host and CHS language; every other zone
		// gets the foreign host and ENU.
		if (cloundZone == null) {
			return;
		}
		SharedPreferences preference = context.getSharedPreferences("zendevo_nvr", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		if (cloundZone == EFosCloudZone.CN) {
			Global.cloudPlatformDomainName = CloudURL.HOST_CN;
			Global.cloudPlatLanguage = "CHS";

		} else {
			Global.cloudPlatformDomainName = CloudURL.HOST_FOREIGN;
			Global.cloudPlatLanguage = "ENU";
		}
		// Only the host is persisted to the zendevo_nvr preferences; the language lives only in
		// Global. commit writes synchronously before returning.
		editor.putString(Key_Value.sp_cloudserverurl, Global.cloudPlatformDomainName);
		editor.commit();
	}

	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		// Compares the fully qualified class name with each running service's class and stops at
		// the first match.
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo service : serviceList) {
			if (service.service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}

		return isRunning;
	}

	public static boolean isAppRunning(Context mContext) {
		boolean isRunning = false;
		// Returns true when any running task has both its top and base activity in the package
		// named below.
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
		String className = "com.zendevo.zendevo";
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(className) && info.baseActivity.getPackageName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	public static boolean isFrontground(Context context) {
		boolean isFront = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Finds the process named after this app's package. The result is true only when that
		// process's importance is IMPORTANCE_FOREGROUND, and false when no such process is listed.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				Logs.i(TAG, "此app" + "importace =" + appProcess.importance
						+ ",context.getClass().getName()=" + context.getClass().getName());
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Logs.i(TAG, "处于后台" + appProcess.processName);
					isFront = false;
				} else {
					Logs.i(TAG, "处于前台" + appProcess.processName);
					isFront = true;
				}
				break;
			}
		}
		return isFront;
	}

	// 判断每位是否有数据
	public static int getBData(int cvalue, int indx) {
		// Isolates bit indx of cvalue and shifts it back down, giving 0 or 1 for indx 0 to 30. For
		// example, cvalue 6 (binary 110) with indx 1 gives mask 2, then 6 & 2 = 2, then 2 >> 1 =
		// 1.
		int value = 0x01;
		value = value << indx;
		value = value & cvalue;
		value = value >> indx;
		return value;
	}

	public static void sendMessage(int action, int status, Object obj) {
		// Message.obtain reuses a pooled message. what carries the action and arg1 the status, and
		// obj is left unset when null.
		Message m = Message.obtain();
		m.what = action;
		if (obj != null) {
			m.obj = obj;
		}
		m.arg1 = status;
		Global.currHandler.sendMessage(m);
	}

	/**
	 * 关闭输入法
	 *
	 * @param activity
	 */
	public static void dismissKeyboard(Activity activity) {
		// peekDecorView gives null when the window has no decor view yet; then there is no token
		// to hide the keyboard from, and nothing happens.
		View v = activity.getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 隐藏键盘
		}
	}

	/**
	 * 判断网络是否连接
	 *
	 * @param context
	 */
	public static boolean isNetWorkConnect(Context context) {
		// Returns true only when an active network exists, reports isConnected, and is in state
		// CONNECTED. A missing ConnectivityManager or any exception gives false.
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Activity.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo netInfo = manager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected()) {
					if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
