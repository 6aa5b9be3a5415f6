/*
 * Drives the logged-in app through the Robolectric harness along two cloud paths. In the first, a
 * release list holding a newer version raises one update dialog, and its OK button starts a view
 * intent for that release's apk. In the second, pulling the device list down twice first uploads
 * the locally added recorder to the cloud device list and then reloads the list from the cloud.
 * The first test changes the shared static release list of the cloud stub and restores it in
 * finally, so later tests see the original releases.
 */
package com.zendevo.foscamnvr.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.prisania.stubs.CloudServer;
import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.fscloud.CloudAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app version check and the device list synced with the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

	@Test
	public void newerAppVersionShowsUpdateDialogThatOpensItsUrl() throws Exception {
		// Copies the shared release list before adding to it, so the finally block can put back
		// exactly what was there.
		List<String[]> releases = new ArrayList<>(CloudServer.APP_RELEASES);
		// The version string 2.0 of this entry is what the dialog text and the apk file name are
		// checked against below.
		CloudServer.APP_RELEASES.add(new String[] { "2", "2.0", "false" });
		try {
			Start app = AppUser.loggedIn();
			// one dialog, on the logged-in main screen (none on the one that sent the user to log in)
			assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
			assertTrue(((TextView) app.view("tv_tip_dialog_note")).getText().toString().startsWith("Version 2.0."));
			app.click("btn_tip_dialog_ok");
			// getNextStartedActivity takes the intent that the OK click started off Robolectric's
			// queue of started activities.
			Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertTrue(market.getDataString().endsWith("/app/nvrviewer-2.0.apk"));
		} finally {
			CloudServer.APP_RELEASES.clear();
			CloudServer.APP_RELEASES.addAll(releases);
		}
	}

	@Test
	public void pullDownUploadsLocalRecorderAndListsItFromCloud() throws Exception {
		Start app = AppUser.withRecorder();
		String mac = Global.mNVRInfoList.get(0).mac;
		// The first pull-down uploads the recorder, so the cloud device list must then hold its
		// MAC as a JSON field.
		app.drag("lv_devices_list", 0, 300);
		app.settle(2500);
		assertTrue(CloudAPI.getDevlist(app.current()).contains("\"mac\":\"" + mac + "\""));
		// A second pull-down reloads from the cloud; the list must still hold one recorder with
		// the same MAC and now a non-empty ipcid, so the cloud entry was merged rather than added.
		app.drag("lv_devices_list", 0, 300);
		app.settle(2500);
		assertEquals(1, Global.mNVRInfoList.size());
		assertTrue(Global.mNVRInfoList.get(0).ipcid.length() > 0);
		assertEquals(mac, Global.mNVRInfoList.get(0).mac);
		app.view("tv_main_dev_name");
	}
}
