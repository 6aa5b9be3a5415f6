package com.zendevo.foscamnvr.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.prisania.stubs.Start;
import com.test.TestActivity;
import com.test.TestActivity1;
import com.zendevo.foscamnvr.sdk.GlobalEvent;
import com.zendevo.foscamnvr.sdk.NVREventListHandler;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The debug screens open with their buttons; TestActivity1's button closes it. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	/** As in a new process: no event listeners left in the app's statics by earlier tests' screens. */
	private static void freshEvents() throws Exception {
		Field handler = GlobalEvent.class.getDeclaredField("mBaseVideoHandler");
		handler.setAccessible(true);
		Field list = NVREventListHandler.class.getDeclaredField("mNVREventMsgList");
		list.setAccessible(true);
		((List<?>) list.get(handler.get(GlobalEvent.getInstance()))).clear();
	}

	@Test
	public void debugScreensOpen() throws Exception {
		freshEvents();
		Start app = Start.launch();
		app.quiet = true;
		app.command("open com.test.TestActivity");
		assertTrue(app.current() instanceof TestActivity);
		app.command("click btn_click_one");
		app.command("back");
		app.command("open com.test.TestActivity1");
		assertTrue(app.current() instanceof TestActivity1);
		// the ability event it sends itself reaches its listener
		assertTrue(((Button) app.view("btn_click_two")).getText().toString().contains("onNVREventAbilityCHG"));
		app.command("click btn_click_two");
		assertFalse(app.current() instanceof TestActivity1);
	}
}
