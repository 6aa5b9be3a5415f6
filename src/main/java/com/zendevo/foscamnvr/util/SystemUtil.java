package com.zendevo.foscamnvr.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;

public class SystemUtil {

	/** MediaCodec (hardware decoding) exists from API 16; the device needs an H.264 (video/avc) decoder. */
	public static boolean isSupportHardDecode() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return false;
		}
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
			if (!info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains(MediaFormat.MIMETYPE_VIDEO_AVC)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Puts the fragment into the container, replacing the one shown, so that it refreshes in
	 * onStart/onResume. Not on the back stack. allowStateLoss commits even after onSaveInstanceState.
	 */
	public static void showFragment(Activity activity, int containerViewId, Fragment fragment, boolean allowStateLoss) {
		android.app.FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
		ft.replace(containerViewId, fragment);
		if (allowStateLoss) {
			ft.commitAllowingStateLoss();
		} else {
			ft.commit();
		}
	}

	/** Number of pages needed to show all channels at perScreen per page. */
	public static int calcAllScreen(int channels, int perScreen) {
		if (channels <= 0 || perScreen <= 0) {
			return 0;
		}
		return (channels + perScreen - 1) / perScreen;
	}

	/** Opens cls; finishes the current activity when isFinish. */
	public static void gotoActivity(Activity activity, Class<?> cls, boolean isFinish) {
		activity.startActivity(new Intent(activity, cls));
		if (isFinish) {
			activity.finish();
		}
	}

	/** True when the system language is Chinese. */
	public static boolean isLunarSetting() {
		return "zh".equals(Locale.getDefault().getLanguage());
	}
}
