package com.zendevo.foscamnvr.local;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cameras on the recorder's channels are looked up in the cloud and upgraded. */
@RunWith(RobolectricTestRunner.class)
public class MyIPCUpgradeActivityTest {

	@Test
	public void upgradesTheCameras() throws Exception {
		Start app = AppUser.withRecorder();
		app.command("tap tv_main_dev_name 0.5");
		app.command("click navigate_right");
		app.settle(3000); // the upgrade rows show when the recorder tells its abilities
		app.command("click rl_ipc_check_update");
		assertEquals("CH01,CH02,CH03,CH04", ((TextView) app.view("tv_upgrade_channels")).getText().toString());
		app.command("click btn_ipc_firmware_upgrade");
		app.settle(3000); // the cameras report when they have loaded it
		app.view("ll_upgrade_result");
		for (int ch = 0; ch < 4; ch++) {
			assertEquals("1.0.0.2", Global.currentNVRInfo.sysver[ch]);
		}
		app.command("back");
		app.command("click rl_ipc_check_update");
		app.view("ll_no_upgrade");
		app.command("back"); // leaves the settings, which the app looks for among its open screens
		app.command("back");
	}
}
