package com.zendevo.foscamnvr.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.prisania.nvrviewer.R;
import com.prisania.stubs.ShadowDisplaySurfaceView;
import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.sdk.sync.ISyncNVRSDKAll;
import com.zendevo.foscamnvr.sdk.sync.SyncVideoThread;
import com.zendevo.foscamnvr.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Live view of the recorder stand-in: panes, pages and full screen, HD/SD, snapshot and recording. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	/** Logged in with the recorder added, then its row tapped in the device list. */
	static Start live() throws Exception {
		Start app = AppUser.withRecorder();
		app.item("lv_devices_list", 0);
		app.settle(3000);
		return app;
	}

	/** Clicks as a user does, and lets the app answer. */
	static void click(Start app, String id) {
		app.click(id);
		app.settle(500);
	}

	static BaseVideoLiveActivity activity(Start app) {
		return (BaseVideoLiveActivity) app.current();
	}

	private static void panes(View v, List<SurfaceView> out) {
		if (v instanceof SurfaceView) {
			out.add((SurfaceView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				panes(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** For each video pane shown, in layout order, whether the recorder's frames keep being drawn on it. */
	private static List<Boolean> playing(Start app) {
		List<SurfaceView> panes = new ArrayList<>();
		panes(app.view("ll_all_play"), panes);
		int[] before = new int[panes.size()];
		for (int i = 0; i < before.length; i++) {
			before[i] = ((ShadowDisplaySurfaceView) Shadow.extract(panes.get(i))).posted();
		}
		app.settle(1000);
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < before.length; i++) {
			out.add(((ShadowDisplaySurfaceView) Shadow.extract(panes.get(i))).posted() > before[i] + 5);
		}
		return out;
	}

	@Test
	public void channelsPlayInOneFourAndNinePanesPageAndGoFullScreen() throws Exception {
		Start app = live();
		// One pane a page: channel 0 plays, the next page waits.
		assertEquals(Arrays.asList(true, false), playing(app));
		click(app, "rl_multi_channel");
		click(app, "tv_four_screen");
		assertEquals(Arrays.asList(true, true, true, true), playing(app));
		app.tap("vsrl_four_channels_temp_2", 0.5f, 1);
		app.settle(500);
		assertEquals(2, activity(app).currChannel);
		assertEquals(View.VISIBLE, app.view("vsrl_four_channels_temp_2/ve_left").getVisibility());
		// Nine panes: the recorder's four channels play, the other panes stay dark.
		click(app, "tv_nine_screen");
		assertEquals(Arrays.asList(true, true, true, true, false, false, false, false, false), playing(app));
		click(app, "tv_one_screen");
		app.drag("ui_scroll_layout_1", -200, 0);
		app.settle(1000);
		assertEquals(1, activity(app).currChannel);
		assertEquals(Arrays.asList(false, true, false), playing(app));
		app.rotate();
		app.settle(500);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity(app).getResources().getConfiguration().orientation);
		assertEquals(View.GONE, activity(app).findViewById(R.id.ic_navigation_bar).getVisibility());
		assertEquals(activity(app).getWindow().getDecorView().getHeight(), app.view("ll_all_play").getHeight());
	}

	@Test
	public void reopenedAfterBackPlaysAgain() throws Exception {
		Start app = live();
		// Back logs the recorder out; tapping its row again logs it in and plays.
		app.back();
		app.settle(1000);
		app.item("lv_devices_list", 0);
		app.settle(3000);
		assertEquals(Arrays.asList(true, false), playing(app));
		// The recorder's events come again, so its settings offer the firmware checks.
		click(app, "navigate_right");
		app.settle(3500);
		assertEquals(View.VISIBLE, app.view("rl_nvr_check_update").getVisibility());
		assertEquals(View.VISIBLE, app.view("rl_ipc_check_update").getVisibility());
		app.command("back"); // leaves the settings, which the app looks for among its open screens
	}

	@Test
	public void secondRecorderPlaysAfterTheFirstWasPaged() throws Exception {
		Start app = AppUser.add(AppUser.withRecorder(), "ZYXWVU9876543210ZYXW");
		app.item("lv_devices_list", 0);
		app.settle(3000);
		app.drag("ui_scroll_layout_1", -400, 0);
		app.settle(1000);
		click(app, "navigate_left");
		app.item("lv_devices_list", 1);
		app.settle(3000);
		assertEquals("ZYXWVU9876543210ZYXW", Global.currentNVRInfo.uid);
		assertEquals(Arrays.asList(true, false), playing(app));
	}

	/** The newest picture in a folder of the app. */
	private static File newest(String folder, String suffix) {
		File newest = null;
		File[] files = new File(folder).listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().endsWith(suffix) && (newest == null || f.getName().compareTo(newest.getName()) > 0)) {
				newest = f;
			}
		}
		return newest;
	}

	/** The colour the app draws for a stand-in frame pixel of this channel (bytes R,G,B,A = FF,G,B,FF). */
	private static int colour(int g, int b) {
		Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bm.copyPixelsFromBuffer(ByteBuffer.wrap(new byte[] { (byte) 0xFF, (byte) g, (byte) b, (byte) 0xFF }));
		return bm.getPixel(0, 0);
	}

	private static void assertPicture(File f, int w, int h, int colour) throws Exception {
		BufferedImage img = ImageIO.read(f);
		assertEquals(w + "x" + h, img.getWidth() + "x" + img.getHeight());
		int rgb = img.getRGB(w / 2, h / 2);
		for (int shift = 0; shift <= 16; shift += 8) {
			assertTrue(f + " " + Integer.toHexString(rgb), Math.abs((rgb >> shift & 0xFF) - (colour >> shift & 0xFF)) < 12);
		}
	}

	private static void delete(File f) {
		File[] in = f.listFiles();
		for (File c : in == null ? new File[0] : in) {
			delete(c);
		}
		f.delete();
	}

	@Test
	public void anOpenAnswersItsOwnCallerAfterQueuedCommandsWereDropped() throws Exception {
		NVRInfo nvr = new NVRInfo();
		Handler main = new Handler(Looper.getMainLooper());
		List<Integer> opened = new ArrayList<>();
		ISyncNVRSDKAll listener = new ISyncNVRSDKAll() {
			@Override
			public void onOpenVideo(int re, int channel) {
				opened.add(channel);
			}
		};
		// Queued before the thread runs: the first open drops the second, and the close (which
		// wants no answer) is kept for the last open.
		SyncVideoThread t = new SyncVideoThread();
		t.sendOpenVideoMsg(1, 1, 0, -1, -1, nvr, main, null);
		t.sendOpenVideoMsg(2, 1, 0, -1, -1, nvr, main, listener);
		t.sendCloseVideoMsg(0, nvr, null, null);
		t.sendOpenVideoMsg(4, 1, 0, -1, -1, nvr, main, listener);
		t.start();
		for (int i = 0; i < 100 && opened.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		t.quitLooperSafely();
		assertEquals(Arrays.asList(4), opened);
	}

	@Test
	public void qualitySnapshotAndRecordingLandInTheAppsFolder() throws Exception {
		Start app = live();
		try {
			pictures(app);
		} finally {
			// The app's folder outlives a test: leave none of this recorder's files for others.
			delete(new File(Constant.SDPath + Global.currentNVRInfo.mac));
		}
	}

	private static void pictures(Start app) throws Exception {
		String snaps = FileUtil.getSnapPath(Global.currentNVRInfo, 0);
		// Fluent plays the sub stream, HD the main one; the pictures show which.
		click(app, "rl_snap");
		app.settle(1000);
		assertEquals(app.current().getString(R.string.snap_succ), Start.tip());
		assertPicture(newest(snaps, ".jpg"), 160, 90, colour(0x00, 0x00));
		click(app, "rl_hd");
		click(app, "tv_high_definition");
		click(app, "iv_hd_sd_btn_control_close");
		click(app, "rl_snap");
		app.settle(1000);
		assertPicture(newest(snaps, ".jpg"), 320, 180, colour(0x00, 0x00));
		click(app, "rl_hd");
		click(app, "tv_fluent");
		click(app, "iv_hd_sd_btn_control_close");
		click(app, "rl_snap");
		app.settle(1000);
		assertPicture(newest(snaps, ".jpg"), 160, 90, colour(0x00, 0x00));

		click(app, "rl_record");
		app.settle(3500);
		click(app, "rl_record");
		File video = newest(new File(FileUtil.getRecordPath(Global.currentNVRInfo, 0)).getParent(), ".mp4");
		assertTrue(video.length() > 0);
		assertTrue(new File(video + ".jpg").length() > 0);

		// In four panes quality and recording are refused; a snapshot takes the selected channel.
		click(app, "rl_multi_channel");
		click(app, "tv_four_screen");
		click(app, "iv_screen_control_close");
		click(app, "rl_record");
		assertEquals(app.current().getString(R.string.not_adjusts_record), Start.tip());
		click(app, "rl_hd");
		assertEquals(app.current().getString(R.string.not_adjusts_hd_sd), Start.tip());
		app.tap("vsrl_four_channels_temp_2", 0.5f, 1);
		app.settle(500);
		click(app, "rl_snap");
		app.settle(1000);
		assertPicture(newest(FileUtil.getSnapPath(Global.currentNVRInfo, 2), ".jpg"), 160, 90, colour(0x00, 0xFF));
	}
}
