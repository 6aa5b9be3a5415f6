/*
 * Walks the manual add form through its input checks in the order the form applies them: empty
 * address, then empty user name, then an address whose port is not a number. A wrong password must
 * show the login error and keep the user on the form with nothing added. The right password
 * returns to the main screen with one recorder in memory and one in the database.
 */
package com.zendevo.foscamnvr.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.db.TableDefine;
import com.zendevo.foscamnvr.view.MainActivity;
import com.zendevo.foscamnvr.view.subview.add.ManualDdnsIPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding a recorder by hand; the field checks and a wrong password keep the user on the form. */
@RunWith(RobolectricTestRunner.class)
public class ManualDdnsIPActivityTest {

	@Test
	public void checksAndLoginErrorsThenSaved() throws Exception {
		Start app = AppUser.loggedIn();
		app.command("click navigate_right");
		app.command("click ll_manual_add");
		app.command("click btn_ddns_ip_uid_connet");
		assertEquals("Enter the UID, DDNS or IP address", Start.tip());
		// With an address but no user name, the user name check fires next, so the address itself
		// is only judged once both fields are filled.
		app.text("et_ddns_ip_uid", "127.0.0.1:88");
		app.command("click btn_ddns_ip_uid_connet");
		assertEquals("Enter the user name", Start.tip());
		app.text("et_ddns_ip_username", "admin");
		// The port 8a is not numeric, which is what the address check rejects.
		app.text("et_ddns_ip_uid", "127.0.0.1:8a");
		app.command("click btn_ddns_ip_uid_connet");
		assertEquals("The address is not valid", Start.tip());

		app.text("et_ddns_ip_uid", "127.0.0.1:88");
		app.text("et_password_input", "wrong");
		app.command("click btn_ddns_ip_uid_connet");
		// The login answer comes back asynchronously, so the test waits before it reads the tip.
		app.settle(1500);
		assertEquals("Wrong user name or password", Start.tip());
		assertTrue(app.current() instanceof ManualDdnsIPActivity);
		// A failed login must add nothing to the list.
		assertEquals(0, Global.mNVRInfoList.size());

		app.text("et_password_input", "admin");
		app.command("click btn_ddns_ip_uid_connet");
		app.settle(3000);
		assertTrue(app.current() instanceof MainActivity);
		assertEquals(1, Global.mNVRInfoList.size());
		assertEquals(1, DBHelper.getInstance(app.current()).seletTable(TableDefine.TAB_NVRINFO, Global.mNVRInfoList.get(0).mac).size());
	}
}
