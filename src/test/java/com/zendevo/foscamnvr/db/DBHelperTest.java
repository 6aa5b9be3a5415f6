/*
 * Exercises the database helper against Robolectric's SQLite. Recorder rows are written with their
 * text columns enciphered, then read back in plain form filtered by MAC and by account, renamed
 * and deleted. The cloud account row and the account's shared preferences are checked across a
 * simulated restart. setUp clears the helper's static instance by reflection and sets the current
 * account's user id, which inserts use as the owner of each row, so each test starts with a fresh
 * helper and a known owner.
 */
package com.zendevo.foscamnvr.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Recorders and the cloud account saved, read and deleted through DBHelper and CodeCipher. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	private static final String TAB = TableDefine.TAB_NVRINFO;
	private Context ctx;
	private DBHelper db;

	@Before
	public void setUp() throws Exception {
		// The helper is a static singleton bound to the first context: start each test afresh.
		Field f = DBHelper.class.getDeclaredField("dba");
		// setAccessible lets the reflective write reach the field whatever its access; passing
		// null as the target object works because the field is static.
		f.setAccessible(true);
		f.set(null, null);
		ctx = RuntimeEnvironment.getApplication();
		db = DBHelper.getInstance(ctx);
		// Inserts file each row under this user id; the account test switches it to put a row
		// under a second account.
		Account.getInstance().setUserId("user1@example.com");
	}

	/**
	 * Fills every field the round trip checks, and the uid is derived from the MAC, so
	 * nvr("A1B2C3D4E5F6") gets uid "UIDA1B2C3D4E5F6". Two calls with the same MAC match the same
	 * stored row for rename and delete.
	 */
	private static NVRInfo nvr(String mac) {
		NVRInfo n = new NVRInfo();
		n.mac = mac;
		n.devName = "Front door";
		n.uid = "UID" + mac;
		n.ip = "127.0.0.1";
		n.port = 88;
		n.user = "admin";
		n.pwd = "s3cret";
		n.mediaType = 4;
		n.productType = "FN3109HC";
		n.isSupportRecode = "1";
		return n;
	}

	@Test
	public void recorderIsSavedEncryptedReadPerAccountRenamedAndDeleted() {
		assertTrue(db.insertNVRInfo(nvr("A1B2C3D4E5F6"), TAB));

		// A null MAC lists all of the account's recorders; the third argument restricts the result
		// to that user id, so another account sees none.
		ArrayList<NVRInfo> mine = db.seletTable(TAB, null, "user1@example.com");
		assertEquals(1, mine.size());
		NVRInfo r = mine.get(0);
		assertEquals("A1B2C3D4E5F6", r.mac);
		assertEquals("Front door", r.devName);
		assertEquals("UIDA1B2C3D4E5F6", r.uid);
		assertEquals("admin", r.user);
		assertEquals("s3cret", r.pwd);
		assertEquals(88, r.port);
		assertEquals(4, r.mediaType);
		assertEquals("1", r.isSupportRecode);
		assertEquals(1, db.seletTable(TAB, "A1B2C3D4E5F6", "user1@example.com").size());
		assertTrue(db.seletTable(TAB, null, "other@example.com").isEmpty());

		// Text columns hold ciphertext, not the plain value.
		Cursor c = db.getReadableDatabase().rawQuery("select mac, pwd from " + TAB, null);
		// The raw query skips the helper's decoding, so the single row's stored cells can be
		// compared with the plain values.
		c.moveToFirst();
		assertNotEquals("A1B2C3D4E5F6", c.getString(0));
		assertNotEquals("s3cret", c.getString(1));
		c.close();

		// The rename finds the row through the recorder passed in, so a fresh object with the same
		// MAC is enough.
		assertTrue(db.updateDevName("Garage", nvr("A1B2C3D4E5F6"), TAB));
		assertEquals("Garage", db.seletTable(TAB, "A1B2C3D4E5F6").get(0).devName);

		assertTrue(db.deleteNVRInfo(nvr("A1B2C3D4E5F6"), TAB));
		// The two-argument read has no account filter, so an empty result means the row is gone
		// for every account.
		assertTrue(db.seletTable(TAB, null).isEmpty());
	}

	@Test
	public void deleteAccountNVRRemovesOnlyThatAccountsRecorders() {
		// This row belongs to user1 from setUp; the next insert is filed under user2.
		db.insertNVRInfo(nvr("000000000001"), TAB);
		Account.getInstance().setUserId("user2@example.com");
		db.insertNVRInfo(nvr("000000000002"), TAB);

		assertTrue(db.deleteAccountNVR(TAB, "user1@example.com"));
		ArrayList<NVRInfo> left = db.seletTable(TAB, null);
		assertEquals(1, left.size());
		assertEquals("000000000002", left.get(0).mac);

		// A null account deletes the rows of every account that is left.
		assertTrue(db.deleteAccountNVR(TAB, null));
		assertTrue(db.seletTable(TAB, null).isEmpty());
	}

	@Test
	public void cloudAccountIsStoredOnceAndRestoredAfterRestart() {
		assertTrue(db.insertCloudAccount("user1@example.com", "pw1", "cn"));
		// A second insert for the same user replaces the first, which the row count of 1 below
		// confirms.
		assertTrue(db.insertCloudAccount("user1@example.com", "pw2", "com"));
		Cursor c = db.getReadableDatabase().rawQuery("select * from " + TableDefine.TAB_CLOUD_ACCOUNT, null);
		assertEquals(1, c.getCount());
		c.close();

		Account a = Account.getInstance();
		a.setUserName("user1@example.com");
		a.setOpenID("open-1");
		a.setIsLogin(true);
		// The fields are then blanked, as after a restart, and readSharePreference must restore
		// them from what was written here.
		assertTrue(a.writeSharePreference(ctx));

		a.setUserId("");
		a.setUserName("");
		a.setZone(null);
		a.readSharePreference(ctx);
		assertEquals("user1@example.com", a.getUserId());
		assertEquals("user1@example.com", a.getUserName());
		assertEquals("open-1", a.getOpenID());
		// The zone was cleared and never set on the account object, yet it reads back as COM.
		assertEquals(EFosCloudZone.COM, a.getZone());

		// cleanAccountInfo clears the stored login, so the next read gives a logged-out account
		// with an empty user id.
		a.cleanAccountInfo(ctx);
		a.readSharePreference(ctx);
		assertFalse(a.getIsLogin());
		assertEquals("", a.getUserId());
	}
}
