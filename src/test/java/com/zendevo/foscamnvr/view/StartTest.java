package com.zendevo.foscamnvr.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.prisania.stubs.CloudServer;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher opens the main screen after its delay, which sends a new user to log in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsNewUserThroughMainScreenToLogin() throws Exception {
		CloudServer.start(0);
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		Activity mainScreen = Robolectric.buildActivity(MainActivity.class, next).create().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(mainScreen).getNextStartedActivity().getComponent().getClassName());
	}
}
