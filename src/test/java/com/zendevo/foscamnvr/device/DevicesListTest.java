/*
 * Starts from a logged-in app with one recorder. It checks that the device row shows the recorder
 * logged in, with its name and four channels, and that the database holds it. It then swipes the
 * row open to uncover its delete button and confirms the delete, which must take the recorder out
 * of both the global list and the table.
 */
package com.zendevo.foscamnvr.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alretia.SlideView;
import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.db.TableDefine;
import com.zendevo.foscamnvr.model.NVRInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device list shows the added recorder online; a swipe shows delete, which removes it. */
@RunWith(RobolectricTestRunner.class)
public class DevicesListTest {

	@Test
	public void listedOnlineThenSwipedAndDeleted() throws Exception {
		Start app = AppUser.withRecorder();
		NVRInfo nvr = Global.mNVRInfoList.get(0);
		assertTrue(nvr.isLogined());
		assertEquals(nvr.devName, ((TextView) app.view("tv_main_dev_name")).getText().toString());
		assertEquals("Channels: 4", ((TextView) app.view("tv_main_dev_chanels")).getText().toString());
		DBHelper db = DBHelper.getInstance(app.current());
		assertEquals(1, db.seletTable(TableDefine.TAB_NVRINFO, nvr.mac).size());

		// The swipeable SlideView is the grandparent of the row's name text.
		SlideView row = (SlideView) app.view("tv_main_dev_name").getParent().getParent();
		assertEquals(View.INVISIBLE, row.getDeleteView().getVisibility());
		// After the swipe the row is fully open: its scroll offset equals the delete view's width,
		// so the delete button is exactly uncovered.
		app.command("swipe lv_devices_list 0");
		assertEquals(SlideView.SLIDE_STATUS_ON, row.getCurrStatus());
		assertEquals(row.getDeleteView().getWidth(), row.getScrollX());
		assertEquals(View.VISIBLE, row.getDeleteView().getVisibility());
		app.command("click rl_delete");
		// Delete asks for confirmation first; only the dialog's OK removes the recorder.
		app.command("click btn_tip_dialog_ok");
		assertEquals(0, Global.mNVRInfoList.size());
		assertEquals(0, db.seletTable(TableDefine.TAB_NVRINFO, nvr.mac).size());
	}
}
