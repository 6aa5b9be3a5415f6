package com.zendevo.foscamnvr.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.prisania.nvrviewer.R;
import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recorder's firmware is looked up in the cloud, upgraded through the SDK, and its progress runs to the end. */
@RunWith(RobolectricTestRunner.class)
public class PrisaNiaUpgradeActivityTest {

	@Test
	public void upgradesTheRecorder() throws Exception {
		FosNVRJNI.DeInit(); // a recorder with its first firmware, 1.0.0.1
		Start app = AppUser.withRecorder();
		app.command("tap tv_main_dev_name 0.5");
		app.command("click navigate_right");
		app.settle(3000); // the upgrade rows show when the recorder tells its abilities
		app.command("click rl_nvr_check_update");
		assertTrue(((TextView) app.view("tv_new_version")).getText().toString().endsWith("1.0.0.2"));
		app.command("click btn_firmware_upgrade");
		assertEquals(240, ((ProgressBar) app.current().findViewById(R.id.pb_percent)).getProgress());
		// the service looks again: the recorder now has 1.0.0.2, and the cloud has nothing newer
		assertEquals("1.0.0.2", Global.currentNVRInfo.firmwareVersion);
		assertEquals(View.VISIBLE, app.view("tv_congratulations").getVisibility());
		// The service's tip comes first; the screen's own tip right after it is dropped or not
		// depending on when Tip's clearing thread runs, so only the first is certain.
		assertTrue(ShadowToast.showedToast(app.current().getString(R.string.upgrade_sucess)));
		app.command("back"); // leaves the settings, which the app looks for among its open screens
		app.command("back");
	}
}
