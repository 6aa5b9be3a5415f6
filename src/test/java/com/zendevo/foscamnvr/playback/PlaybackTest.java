package com.zendevo.foscamnvr.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.prisania.stubs.ShadowDisplaySurfaceView;
import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.userwidget.TimeLineView;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;
import com.zendevo.foscamnvr.view.videolive.PlaybackSearchFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.Arrays;
import java.util.HashSet;

/** Record search and playback with seeking on the time line, against the recorder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private Start app;

	/** Leaves the video screen, so that its playback stops before the next test. */
	@After
	public void leave() {
		app.back();
		app.settle(1000);
	}

	/** The recorder opened from the device list, its playback tab chosen. */
	private void playback() throws Exception {
		app = AppUser.withRecorder();
		app.item("lv_devices_list", 0);
		app.settle(3000);
		app.click("tv_video_live_playback");
		app.settle(1000);
	}

	/** Searches all records of channel 2; yearsBack turns the year wheel back first. */
	private void search(int yearsBack) {
		app.click("btn_playback_search");
		app.settle(1000);
		if (yearsBack > 0) {
			app.click("rl_search_date");
			// A finger dragged down by an item's height (36 sp) brings the year before to the middle.
			app.drag("wv_year", 0, yearsBack * 36 * (int) app.view("wv_year").getResources().getDisplayMetrics().scaledDensity);
			app.click("btn_chose_date_ok");
		}
		app.click("rl_chose_channel");
		app.click("tv_channel_2");
		app.click("rl_chose_record_type");
		app.click("tv_all_record");
		app.click("btn_start_search_record");
		app.settle(2000);
	}

	@Test
	public void searchPutsTheDaysRecordsOnTheTimeLineAndADayWithoutRecordsGetsTheTip() throws Exception {
		playback();
		search(0);
		// The stand-in's six records a day of channel 2, by their start.
		assertEquals(new HashSet<>(Arrays.asList("00:35", "08:05", "12:12", "15:05", "19:31", "21:05")),
				PlaybackSearchFragment.RECOED_MAP.keySet());
		View line = app.view("view_timeline");
		assertEquals(View.VISIBLE, line.getVisibility());

		// The oldest year of the wheel lies before the recorder's first record.
		search(30);
		assertEquals("No records on this day", Start.tip());
		assertNull(PlaybackSearchFragment.RECOED_MAP);
		assertNull(PlaybackSearchFragment.ALARM_RECOED_MAP);
		assertEquals(View.GONE, line.getVisibility());
	}

	/** Whether the playback shows frames of the minute from this time (epoch seconds) on, within 10 s. */
	private boolean playsFrom(long time) {
		for (int i = 0; i < 20 && !(PlaybackSearchFragment.frameTime > time && PlaybackSearchFragment.frameTime < time + 60); i++) {
			app.settle(500);
		}
		return PlaybackSearchFragment.frameTime > time && PlaybackSearchFragment.frameTime < time + 60;
	}

	@Test
	public void playbackDrawsFramesFromThePositionAndTheTimeLineSeeks() throws Exception {
		playback();
		search(0);
		ShadowDisplaySurfaceView screen = Shadow.extract(app.view("vsv_video_play_pb"));
		assertTrue(playsFrom(PlaybackSearchFragment.CURRENTPLAYTIME));
		int posted = screen.posted();
		long frame = PlaybackSearchFragment.frameTime;
		app.settle(1000);
		assertTrue(screen.posted() > posted + 5);
		assertTrue(PlaybackSearchFragment.frameTime > frame);

		// Drag the time line to 08:20, inside the 08:05 record: a finger moving left moves time on.
		TimeLineView line = (TimeLineView) app.view("view_timeline");
		float tick = 5 * line.getResources().getDisplayMetrics().density;
		app.drag("view_timeline", (int) ((line.getValue() - 30000) / 60 * tick), 0);
		long seek = DateAndTimeUtils.dateToSecond("08:20");
		assertEquals(seek, PlaybackSearchFragment.CURRENTPLAYTIME);
		assertTrue(playsFrom(seek));
		assertTrue(((TextView) app.view("tv_playback_file")).getText().toString().endsWith("08:20:00"));

		// A drag of 2.6 ticks ends on the nearest whole minute, 08:23.
		app.drag("view_timeline", -Math.round(2.6f * tick), 0);
		assertEquals(seek + 180, PlaybackSearchFragment.CURRENTPLAYTIME);
	}
}
