package com.zendevo.foscamnvr;

import java.lang.reflect.Field;

import com.prisania.stubs.CloudServer;
import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.view.MainActivity;

/** Test helper: a user who starts the app and logs in to the cloud stand-in, as on the phone. */
public final class AppUser {
	public static final String NAME = "user@example.com";
	public static final String PASSWORD = "Passw0rd1";

	/** Starts the app from its launcher and logs in; the main screen shows after it. */
	public static Start loggedIn() throws Exception {
		// A start is a new process: drop the DB helper that an earlier test built on its own context.
		Field dba = DBHelper.class.getDeclaredField("dba");
		dba.setAccessible(true);
		dba.set(null, null);
		CloudServer.start(0);
		CloudServer.addAccount(NAME, PASSWORD, "com");
		Start app = Start.launch();
		app.quiet = true;
		app.text("ei_username", NAME);
		app.text("et", PASSWORD);
		app.click("btn_login");
		app.settle(3000);
		return app;
	}

	/** Logged in, then adds the recorder stand-in by hand (user admin, password admin) from the main screen's add menu. */
	public static Start withRecorder() throws Exception {
		return add(loggedIn(), "127.0.0.1:88");
	}

	/** Adds a recorder by hand (an address with its port, or a UID) from the main screen's add menu. */
	public static Start add(Start app, String address) {
		app.click("navigate_right");
		app.settle(500);
		app.click("ll_manual_add");
		app.settle(1000);
		app.text("et_ddns_ip_uid", address);
		app.text("et_ddns_ip_username", "admin");
		app.text("et_password_input", "admin");
		app.click("btn_ddns_ip_uid_connet");
		// Logged in and saved, the add screen goes back to the main screen.
		for (int i = 0; i < 30 && !(app.current() instanceof MainActivity); i++) {
			app.settle(500);
		}
		app.settle(1000);
		return app;
	}
}
