/*
 * Switches the app's logging level at runtime and can measure network traffic while logging is on.
 * On every tenth call, setLevel moves the stored log type one step through off, common, and common
 * plus video. It also updates the Global flags and the native SDK log level and shows a toast. The
 * CalcTraffic held in mCalc is shared by startCalc, stopCalc and setLevel through one app-wide
 * instance.
 */
package com.zendevo.foscamnvr.common;

import android.app.Activity;
import android.content.SharedPreferences;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.zendevo.foscamnvr.fsenum.ELogType;
import com.zendevo.foscamnvr.util.CalcTraffic;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.prisania.nvrviewer.R;

public class LogLevelSet {

	protected int clickCount = 0;
	protected CalcTraffic mCalc = null;

	/**
	 * Holder class: the instance is created on the first getInstance call, and JVM class
	 * initialisation makes that happen once even across threads.
	 */
	private static class LogLevelSetInstance {
		private static final LogLevelSet instance = new LogLevelSet();
	}

	private LogLevelSet() {

	}

	public static LogLevelSet getInstance() {
		return LogLevelSetInstance.instance;
	}

	/**
	 * 设置流量统计
	 * 
	 * @param mActivity
	 */
	public void startCalc(Activity mActivity) {

		if (Global.isNeedLog) {
			if (mCalc == null) {
				mCalc = new CalcTraffic(mActivity, null);
				mCalc.calc();
			}
		}

	}

	/**
	 * 停止流量统计
	 */
	public void stopCalc() {
		if (mCalc != null) {
			mCalc.stopCalc();
			mCalc = null;
		}
	}
	
	
	/**
	 * 设置LOG
	 * @param mActivity
	 * @param isOnCalc 是否关闭或开启网络流量
	 */
	public void setLevel(final Activity mActivity,boolean isOnCalc) {
		if (mActivity == null) {
			return;
		}
		clickCount++;
		// Example: calls one to nine only raise the count; the tenth resets it to 0 and changes
		// the level, so each step needs ten calls.
		if (clickCount == 10) {
			clickCount = 0;
			SharedPreferences sp = mActivity.getSharedPreferences("zendevo_nvr", 0);
			int logType = sp.getInt("is_need_log", ELogType.LOG_NO.getValue());
			// A stored value matching none of the three types changes nothing, though the count
			// has still been reset.
			if (logType == ELogType.LOG_NO.getValue()) {
				SharedPreferenceUtils.putInt(mActivity, "is_need_log", ELogType.LOG_COMMON.getValue());
				Global.isNeedLog = true;
				FosNVRJNI.SetLogLevel(7);
				Global.isVideoSurfaceViewLog = false;
				Tip.showBottom(mActivity, R.string.open_common_log, 396);
				// Traffic counting starts only on the step into common logging and stops only on
				// the step back to off, and both need isOnCalc.
				if (mCalc == null && isOnCalc) {
					mCalc = new CalcTraffic(mActivity, null);
					mCalc.calc();
				}
			}
			else if (logType == ELogType.LOG_COMMON.getValue()) {
				SharedPreferenceUtils.putInt(mActivity, "is_need_log", ELogType.LOG_COMMON_VIDEO.getValue());
				Global.isNeedLog = true;
				FosNVRJNI.SetLogLevel(7);
				Global.isVideoSurfaceViewLog = true;
				Tip.showBottom(mActivity, R.string.open_common_video_log, 396);
			}
			else if (logType == ELogType.LOG_COMMON_VIDEO.getValue()) {
				SharedPreferenceUtils.putInt(mActivity, "is_need_log", ELogType.LOG_NO.getValue());
				Global.isNeedLog = false;
				FosNVRJNI.SetLogLevel(0);
				Global.isVideoSurfaceViewLog = false;
				Tip.showBottom(mActivity, R.string.close_log, 396);
				if (mCalc != null && isOnCalc) {
					mCalc.stopCalc();
					mCalc = null;
				}
			}
		}
	}

}
