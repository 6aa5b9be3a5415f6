package com.zendevo.foscamnvr.local;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.userwidget.ToggleButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi-only switch is stored and read back when the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class AppSetActivityTest {

	@Test
	public void wifiOnlyIsKeptOverRestart() throws Exception {
		Start app = AppUser.loggedIn();
		app.command("click ll_main_local");
		app.command("click appSettingLayout");
		app.command("tap tb_wifi_connect 0.9");
		assertTrue(Global.sp_isWifiOnly);
		Global.sp_isWifiOnly = false; // a new process
		app = Start.launch();
		app.quiet = true;
		assertTrue(Global.sp_isWifiOnly);
		app.command("click ll_main_local");
		app.command("click appSettingLayout");
		assertTrue(((ToggleButtonView) app.view("tb_wifi_connect")).getToggleChecked());
		app.command("tap tb_wifi_connect 0.1");
		assertFalse(Global.sp_isWifiOnly);
	}
}
