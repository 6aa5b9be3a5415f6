package com.zendevo.foscamnvr.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltavia.nvr.sdk.FosResult;
import com.zendevo.foscamnvr.common.ObservationHandler;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.db.TableDefine;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.sdk.sync.ISyncNVRSDKAll;
import com.zendevo.foscamnvr.sdk.sync.SyncAssignThread;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A recorder saved in the DB logs in through the app's SDK layer, against the recorder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecorderLoginTest {

	private DBHelper db;

	private interface Check {
		boolean ok() throws Exception;
	}

	@Before
	public void setUp() throws Exception {
		// The helper is a static singleton bound to the first context: start each test afresh.
		Field f = DBHelper.class.getDeclaredField("dba");
		f.setAccessible(true);
		f.set(null, null);
		db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		Account.getInstance().setUserId("user1@example.com");
	}

	/** Runs the main looper until the check holds, for up to 10 s. */
	private static void waitFor(Check c) throws Exception {
		for (int i = 0; !c.ok(); i++) {
			assertTrue("timed out", i < 1000);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Saves a recorder, reads it back as LoadingActivity's pre-login does and logs it in. */
	private NVRInfo login(String pwd, int[] result) throws Exception {
		NVRInfo saved = new NVRInfo();
		saved.devName = "Shop";
		saved.ip = "127.0.0.1";
		saved.port = 88;
		saved.user = "admin";
		saved.pwd = pwd;
		assertTrue(db.insertNVRInfo(saved, TableDefine.TAB_NVRINFO));
		NVRInfo t = db.seletTable(TableDefine.TAB_NVRINFO, null, "user1@example.com").get(0);
		t.currHandler = new ObservationHandler();
		result[0] = Integer.MIN_VALUE;
		t.addOnLoginResult(re -> result[0] = re);
		// The worker drops what is sent before its looper runs.
		SyncNVRSDKUtil.judgeThreadNull();
		Field worker = SyncNVRSDKUtil.class.getDeclaredField("mSyncNVRSDKThread");
		Field handler = SyncAssignThread.class.getDeclaredField("currHandler");
		worker.setAccessible(true);
		handler.setAccessible(true);
		waitFor(() -> handler.get(worker.get(null)) != null);
		SyncNVRSDKUtil.sendLoginMsg(t, t.currHandler);
		waitFor(() -> result[0] != Integer.MIN_VALUE);
		return t;
	}

	@Test
	public void savedRecorderLogsInAndGetsItsChannels() throws Exception {
		int[] result = new int[1];
		NVRInfo t = login("admin", result);
		assertEquals(FosResult.FOSCMDRET_OK, result[0]);
		assertTrue(t.nvrSDKHandler > 0);
		assertTrue(t.isLogined());

		// The recorder's events give the mac and the channel count (saved: none and 8).
		GlobalEvent.getInstance().addSDKMessage(new NVREventMsg());
		GlobalEvent.getInstance().beginGetEvent(t);
		waitFor(() -> t.mediaType != 8 && t.mac != null && !t.mac.isEmpty());
		assertEquals(4, t.mediaType);

		GlobalEvent.getInstance().endGetEvent();

		// A logout sent with a listener answers on its logout callback.
		int[] out = {Integer.MIN_VALUE};
		SyncNVRSDKUtil.sendLoggoutMsg(t, new ISyncNVRSDKAll() {
			@Override
			public void onLogout(int re) {
				out[0] = re;
			}
		});
		waitFor(() -> out[0] != Integer.MIN_VALUE);
		assertEquals(-1, t.nvrSDKHandler);
	}

	@Test
	public void wrongPasswordGivesTheUserPasswordErrorAndNoSession() throws Exception {
		int[] result = new int[1];
		NVRInfo t = login("wrong", result);
		assertEquals(FosResult.FOSUSRRET_USRPWD_ERR, result[0]);
		// The failed login is logged out and its handle dropped.
		waitFor(() -> t.nvrSDKHandler == -1);
		assertFalse(t.isLogined());
	}
}
