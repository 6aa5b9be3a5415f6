/*
 * Opens the LAN search, which must list two found recorders, and taps the second row. That opens
 * the add form with the row's address filled in and locked. Once the login details are entered and
 * connect is pressed, the recorder is saved with the IP and port from that row, and the main list
 * shows its UID.
 */
package com.zendevo.foscamnvr.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The LAN search lists what discovery finds; a row opens the add form filled in. */
@RunWith(RobolectricTestRunner.class)
public class SearchDevicesActivityTest {

	@Test
	public void foundRecorderIsAddedFromItsRow() throws Exception {
		Start app = AppUser.loggedIn();
		app.command("click navigate_right");
		app.command("click ll_search_land");
		assertEquals(2, ((ListView) app.view("lv_dev_list")).getAdapter().getCount());
		app.command("item lv_dev_list 1");
		TextView address = (TextView) app.view("et_ddns_ip_uid");
		assertEquals("127.0.0.1:89", address.getText().toString());
		// The address field is disabled, so the saved ip and port come straight from the search
		// result.
		assertFalse(address.isEnabled());
		app.text("et_ddns_ip_username", "admin");
		app.text("et_password_input", "admin");
		app.command("click btn_ddns_ip_uid_connet");
		app.settle(3000);
		assertEquals(1, Global.mNVRInfoList.size());
		// The main list shows the UID after the prefix "UID: ".
		assertEquals("UID: " + Global.mNVRInfoList.get(0).uid, ((TextView) app.view("tv_main_dev_uid")).getText().toString());
		assertEquals("127.0.0.1", Global.mNVRInfoList.get(0).ip);
		assertEquals(89, Global.mNVRInfoList.get(0).port);
	}
}
