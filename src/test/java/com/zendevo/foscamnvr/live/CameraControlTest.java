/*
 * Checks that the camera panels of live view send the expected command strings to the recorder
 * SDK, whose command log StandIn.commands() returns. Each read of that log gives what came since
 * the last read, so the tests call it just before an action to drop earlier traffic, and sent()
 * then keeps only the PTZ and mirror commands that followed. The preset and cruise lists share the
 * list view lv_preset_list, which rows(), row() and tapRow() read by name. The first test covers
 * moves, zoom, presets and cruise; the second toggles mirror and flip on two channels and checks
 * that each channel keeps its own state.
 */
package com.zendevo.foscamnvr.live;

import static com.zendevo.foscamnvr.live.LiveViewTest.click;
import static com.zendevo.foscamnvr.live.LiveViewTest.live;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.nvr.sdk.StandIn;
import com.prisania.nvrviewer.R;
import com.prisania.stubs.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The camera controls of live view reach the recorder stand-in: PTZ and presets, cruise, mirror and flip. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlTest {

	/** The camera commands the recorder took since the last look. */
	private static List<String> sent(Start app) {
		// Waits first, so the commands sent by the last action have reached the log before it is
		// read.
		app.settle(500);
		List<String> sent = new ArrayList<>();
		for (String c : StandIn.commands()) {
			// The cmd=ptz prefix also keeps preset moves such as ptzGotoPresetPoint; all other
			// commands are dropped.
			if (c.startsWith("cmd=ptz") || c.startsWith("cmd=setMirror")) {
				sent.add(c);
			}
		}
		return sent;
	}

	/** The names in the shown preset or cruise list, in order. */
	private static List<String> rows(Start app) {
		ListView list = (ListView) app.view("lv_preset_list");
		// populateItems has Robolectric create the adapter's rows as children, so that getChildAt
		// can read them.
		shadowOf(list).populateItems();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_preset_name)).getText().toString());
		}
		return names;
	}

	/** The row of the shown list that has this name. */
	private static View row(Start app, String name) {
		ListView list = (ListView) app.view("lv_preset_list");
		// Reads the children as they are, so it depends on the list having been populated earlier,
		// for example by rows().
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.tv_preset_name)).getText().toString().equals(name)) {
				return row;
			}
		}
		// A missing name fails the test instead of returning null.
		throw new AssertionError("no row " + name);
	}

	/** Taps a view in the row of the shown list that has this name. */
	private static void tapRow(Start app, String name, int id) {
		// performClick fires the view's listener directly, without touch events; the wait lets the
		// app answer.
		row(app, name).findViewById(id).performClick();
		app.settle(500);
	}

	@Test
	public void ptzPresetsAndCruiseReachTheRecorder() throws Exception {
		Start app = live();
		click(app, "rl_ptz");
		// Drains the commands sent while the panel opened, so sent() sees only the tap below.
		StandIn.commands();
		// One tap must yield two commands, compared in order.
		app.tap("imgbtn_ptz_up", 0.5f, 1);
		assertEquals(Arrays.asList("cmd=ptzCMD&chnnl=0&value=10007", "cmd=ptzCMD&chnnl=0&value=10001"), sent(app));
		app.tap("btn_zoom_in", 0.5f, 1);
		assertEquals(Arrays.asList("cmd=ptzCMD&chnnl=0&value=10004", "cmd=ptzCMD&chnnl=0&value=10006"), sent(app));
		app.tap("btn_focus_add", 0.5f, 1);
		app.settle(300);
		// Focus only answers with the coming-soon tip.
		assertEquals(app.current().getString(R.string.coming_soon), Start.tip());

		click(app, "btn_add_preset");
		// A name with a space is refused with preset_name_err; door_1 below is accepted.
		app.text("et_preset_name", "front door");
		click(app, "tv_preset_add");
		assertEquals(app.current().getString(R.string.preset_name_err), Start.tip());
		app.text("et_preset_name", "door_1");
		click(app, "tv_preset_add");
		assertEquals(app.current().getString(R.string.add_preset_point_succ), Start.tip());
		click(app, "btn_add_preset");
		app.text("et_preset_name", "gate_2");
		click(app, "tv_preset_add");
		click(app, "btn_add_preset");
		app.text("et_preset_name", "yard_3");
		// Three presets now exist: door_1, gate_2 and yard_3.
		click(app, "tv_preset_add");

		// The cruise panel reads the presets back from the recorder.
		click(app, "iv_ptz_control_close");
		click(app, "rl_cruise");
		click(app, "btn_preset_list");
		// containsAll checks membership only, not order or list size.
		assertTrue(rows(app).containsAll(Arrays.asList("door_1", "gate_2")));
		tapRow(app, "gate_2", R.id.tv_preset_name);
		assertEquals("gate_2", ((TextView) app.view("btn_preset_list")).getText().toString());
		StandIn.commands();
		// The goto command carries the name picked from the list, gate_2.
		click(app, "btn_go_to_preset");
		assertEquals(Arrays.asList("cmd=ptzGotoPresetPoint&chnnl=0&point=gate_2"), sent(app));
		click(app, "btn_preset_list");
		tapRow(app, "door_1", R.id.btn_preset_delete);
		assertTrue(!rows(app).contains("door_1") && rows(app).contains("gate_2"));
		tapRow(app, "gate_2", R.id.tv_preset_name);
		click(app, "iv_cruise_control_close");
		// Closing and reopening the cruise panel reloads the list, so the deletion is seen as the
		// recorder reports it.
		click(app, "rl_cruise");
		click(app, "btn_preset_list");
		assertTrue(!rows(app).contains("door_1") && rows(app).contains("gate_2"));
		// A row picked before the delete is answered closes the list; the answer still takes the preset off.
		row(app, "gate_2").findViewById(R.id.btn_preset_delete).performClick();
		tapRow(app, "yard_3", R.id.tv_preset_name);
		click(app, "btn_preset_list");
		assertTrue(!rows(app).contains("gate_2") && rows(app).contains("yard_3"));
		// The last test preset is deleted as well.
		tapRow(app, "yard_3", R.id.btn_preset_delete);

		click(app, "btn_cruise_list");
		// The cruise list must hold exactly the vertical and horizontal entries, in that order.
		assertEquals(Arrays.asList(app.current().getString(R.string.cruise_vertical),
				app.current().getString(R.string.cruise_horizontal)), rows(app));
		tapRow(app, app.current().getString(R.string.cruise_horizontal), R.id.tv_preset_name);
		StandIn.commands();
		click(app, "btn_cruise_start");
		click(app, "btn_cruise_end");
		// The start command carries the chosen cruise's name; the end command carries none.
		assertEquals(Arrays.asList("cmd=ptzCMD&chnnl=0&value=10002&name=Horizontal", "cmd=ptzCMD&chnnl=0&value=10003"),
				sent(app));
	}

	/**
	 * A label counts as pressed when its text colour equals bg_assist_press.
	 */
	private static boolean pressed(Start app, String id) {
		return ((TextView) app.view(id)).getCurrentTextColor() == app.current().getColor(R.color.bg_assist_press);
	}

	@Test
	public void mirrorAndFlipReadBackAsSetPerChannel() throws Exception {
		Start app = live();
		click(app, "rl_mirr_flip");
		// The starting state is read rather than assumed, and the expected strings are built from
		// it.
		boolean mirror = pressed(app, "iv_mirr"), flip = pressed(app, "iv_flip");
		StandIn.commands();
		click(app, "iv_mirr");
		click(app, "iv_flip");
		// Each click sends both values. The mirror click flips isMirror and keeps isFlipped with
		// Mode=0; the flip click resends the new mirror value and flips isFlipped with Mode=1.
		// Starting unmirrored and unflipped, this gives isMirror=1&isFlipped=0&Mode=0 and then
		// isMirror=1&isFlipped=1&Mode=1.
		assertEquals(Arrays.asList("cmd=setMirrorConfig&chnnl=0&isMirror=" + (mirror ? 0 : 1) + "&isFlipped=" + (flip ? 1 : 0) + "&Mode=0",
				"cmd=setMirrorConfig&chnnl=0&isMirror=" + (mirror ? 0 : 1) + "&isFlipped=" + (flip ? 0 : 1) + "&Mode=1"), sent(app));
		// On the next channel the panel shows that channel's state, and toggles from it.
		click(app, "iv_mirr_flip_control_close");
		// Dragging left by 200 pages over to channel 1.
		app.drag("ui_scroll_layout_1", -200, 0);
		app.settle(1000);
		click(app, "rl_mirr_flip");
		boolean mirror1 = pressed(app, "iv_mirr");
		StandIn.commands();
		click(app, "iv_mirr");
		assertEquals(!mirror1, pressed(app, "iv_mirr"));
		// Only the first 38 characters are compared: "cmd=setMirrorConfig&chnnl=1&isMirror=" is 37
		// characters plus one digit, so the rest of the command is not checked.
		assertEquals("cmd=setMirrorConfig&chnnl=1&isMirror=" + (mirror1 ? 0 : 1), sent(app).get(0).substring(0, 38));
		// Back on channel 0, it reads back as set.
		click(app, "iv_mirr_flip_control_close");
		// Dragging right by 260 pages back to channel 0.
		app.drag("ui_scroll_layout_1", 260, 0);
		app.settle(1000);
		click(app, "rl_mirr_flip");
		assertEquals(!mirror, pressed(app, "iv_mirr"));
		assertEquals(!flip, pressed(app, "iv_flip"));
	}
}
