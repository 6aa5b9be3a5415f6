/*
 * Opens live view for the added recorder, goes to its settings and checks the naming rules. An
 * empty name is refused with the tip checked below, and a name with a space is refused too. A name
 * with an underscore is saved through the recorder, stored in the database and shown as the live
 * view title. Deleting from the same settings asks for confirmation, then returns to the main
 * screen with the recorder gone from memory and from the table.
 */
package com.zendevo.foscamnvr.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.db.TableDefine;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.view.MainActivity;
import com.zendevo.foscamnvr.view.videolive.MyVideoLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From live view, the recorder's settings rename it through the recorder and delete it. */
@RunWith(RobolectricTestRunner.class)
public class PrisaNiaSetActivityTest {

	@Test
	public void renamedThenDeleted() throws Exception {
		Start app = AppUser.withRecorder();
		NVRInfo nvr = Global.mNVRInfoList.get(0);
		app.command("item lv_devices_list 0");
		assertTrue(app.current() instanceof MyVideoLiveActivity);
		app.command("click navigate_right");
		app.command("click rl_dev_set");
		// An empty name is refused first, with the same tip text that the add form shows for a
		// missing user name.
		app.text("et_dev_set_dev_name", "");
		app.command("click btn_dev_set_save");
		assertEquals("Enter the user name", Start.tip());
		// The space falls outside the allowed letters, digits, - and _.
		app.text("et_dev_set_dev_name", "Shop 1");
		app.command("click btn_dev_set_save");
		assertEquals("The device name may only hold letters, digits, - and _", Start.tip());
		app.text("et_dev_set_dev_name", "Shop_1");
		app.command("click btn_dev_set_save");
		// Saving waits for the recorder's answer, after which the app is back in live view.
		app.settle(1500);
		assertTrue(app.current() instanceof MyVideoLiveActivity);
		DBHelper db = DBHelper.getInstance(app.current());
		// The stored copy, still found by the unchanged MAC, carries the new name.
		assertEquals("Shop_1", db.seletTable(TableDefine.TAB_NVRINFO, nvr.mac).get(0).devName);
		assertEquals("Shop_1", ((TextView) app.view("navigate_title")).getText().toString());

		app.command("click navigate_right");
		app.command("click btn_delete_device");
		app.command("click btn_tip_dialog_ok");
		app.settle(1500);
		assertTrue(app.current() instanceof MainActivity);
		assertEquals(0, Global.mNVRInfoList.size());
		assertEquals(0, db.seletTable(TableDefine.TAB_NVRINFO, nvr.mac).size());
	}
}
