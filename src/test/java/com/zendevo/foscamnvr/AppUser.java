package com.zendevo.foscamnvr;

import com.prisania.stubs.CloudServer;
import com.prisania.stubs.Start;

/** Test helper: a user who starts the app and logs in to the cloud stand-in, as on the phone. */
public final class AppUser {
	public static final String NAME = "user@example.com";
	public static final String PASSWORD = "Passw0rd1";

	/** Starts the app from its launcher and logs in; the main screen shows after it. */
	public static Start loggedIn() throws Exception {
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
}
