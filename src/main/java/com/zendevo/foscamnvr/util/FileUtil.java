/*
 * Gathers, orders and locates the app's media files: getFileList collects a directory's entries,
 * sortFile orders them oldest first by modification time, getFrameFromVideo pulls a thumbnail
 * frame, and getVideoFileIntent hands a file to an external video player. getSnapPath and
 * getRecordPath build per-device, per-channel folders from Global.currentNVRInfo.mac. They use
 * Constant.SDPath when external storage is mounted and the app's internal files directory
 * otherwise, so both need that global set first.
 */
package com.zendevo.foscamnvr.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.zendevo.foscamnvr.common.AppApplication;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.model.NVRInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class FileUtil {
	private static final String TAG = "FileUtil";
	/**
	 * Folder segment for recordings, joined as base + mac + this + channel + "/".
	 */
	public static String RECODEFILENAME = "/record/";
	public static String SNAPFILENAME = "/snapImg/";
	/**
	 * Prefixed only in the internal-storage branch, where it nests paths under getFilesDir().
	 */
	public final static String FILENAME = "/PrisaNiaViewer/";

	/**
	 * Appends only the direct children of a directory, with no recursion and in whatever order
	 * listFiles returns them. A plain file is appended itself, a missing path adds nothing, and
	 * existing list contents are kept.
	 */
	public static void getFileList(final File path, ArrayList<File> fileList) {
		try {
			if (path.exists()) {
				if (path.isDirectory()) {
					File[] files = path.listFiles();
					if (null != files) {
						for (File f : files) {
							fileList.add(f);
						}
					}
				} else {
					fileList.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logs.e("test", "msg==" + e.getMessage());
		}
	}

	static class FileComparator implements Comparator<File> {

		@Override
		public int compare(File lhs, File rhs) {
			Logs.e("test", "lhs==" + lhs + ",rhs==" + rhs);
			if (lhs == null || rhs == null)
				return 0;
			return lhs.lastModified() > rhs.lastModified() ? 1 : -1;
		}

	}

	// 按最后修改时间升序排列
	public static void sortFile(ArrayList<File> data) {
		long startTime = System.currentTimeMillis();
		int index = 0;
		// Selection sort: pass i finds the newest file among positions 0..size-i and swaps it to
		// position size-i, so the newest settle at the end. With times [5,1,3], pass 1 picks index
		// 0 and swaps it with 2, giving [3,1,5]; pass 2 swaps positions 1 and 0, giving [1,3,5].
		// Empty or one-element lists skip the loop.
		for (int i = 1; i < data.size(); i++) {
			index = 0;
			for (int j = 1; j <= data.size() - i; j++) {
				if (data.get(j).lastModified() > (data.get(index)
						.lastModified())) {
					index = j;
				}
			}
			swap(data, data.size() - i, index);
		}
		long endTime = System.currentTimeMillis();
		Logs.e("test==", "sort time==" + (endTime - startTime));
	}

	public static void swap(ArrayList<File> data, int indexA, int indexB) {
		File m = data.get(indexA);
		data.set(indexA, data.get(indexB));
		data.set(indexB, m);
	}

	@SuppressLint("NewApi")
	public static Bitmap getFrameFromVideo(String filePath) {  
		Bitmap bitmap=null;
		// On API levels below 10, and whenever the retriever throws, the method returns null.
		if (Build.VERSION.SDK_INT >= 10) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(filePath);
				// The time is in microseconds, and OPTION_CLOSEST_SYNC returns the sync frame
				// nearest that point at the very start of the video.
				bitmap = retriever.getFrameAtTime(10,MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			} catch (IllegalArgumentException e) {

			} catch (RuntimeException e) {

			} finally {
				try {
					// Released in finally so the retriever is freed on both success and failure.
					retriever.release();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

	public static Intent getVideoFileIntent(File file) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "video/*");
		return intent;
	}

	public static String getSnapPath(NVRInfo currNVRInfo, int currChannel) {
		String tmpsnapPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			tmpsnapPath = Constant.SDPath + Global.currentNVRInfo.mac + SNAPFILENAME
					+ String.valueOf(currChannel) + "/";
		} else {
			tmpsnapPath = AppApplication.getInstance().getFilesDir().getAbsolutePath() + FILENAME
					+ Global.currentNVRInfo.mac + SNAPFILENAME + String.valueOf(currChannel) + "/";
		}
		return tmpsnapPath;
	}

	public static String getRecordPath(NVRInfo currNVRInfo, int currChannel) {
		String tmprecordPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			tmprecordPath = Constant.SDPath + Global.currentNVRInfo.mac + RECODEFILENAME
					+ String.valueOf(currChannel) + "/";
		} else {
			tmprecordPath = AppApplication.getInstance().getFilesDir().getAbsolutePath() + FILENAME
					+ Global.currentNVRInfo.mac + RECODEFILENAME + String.valueOf(currChannel) + "/";
		}

		// Creates the channel folder before returning, so callers can open the returned file path
		// directly; getSnapPath has no such step.
		File myRecordPath = new File(tmprecordPath);
		if (!myRecordPath.exists())
		{
			myRecordPath.mkdirs();
		}

		// Each recording is named by this date-time string, so names stay distinct only as far as
		// that string changes between calls.
		String fileName = DateAndTimeUtils.getCurrDateTime();
		String videoPath = tmprecordPath + fileName + ".mp4";
		return videoPath;
	}
}
