package com.zendevo.foscamnvr.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;

import java.io.InputStream;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help page of the user's language, shipped with the app; the buy link's browser intent. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private static String page(Start app) throws Exception {
		String url = shadowOf((WebView) app.view("help_web_view")).getLastLoadedUrl();
		String asset = url.substring("file:///android_asset/".length());
		try (InputStream in = app.current().getAssets().open(asset)) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<body>"));
		}
		return asset;
	}

	@Test
	public void helpInTheUsersLanguageAndBuyLink() throws Exception {
		Start app = AppUser.loggedIn();
		app.command("click ll_main_local");
		app.command("click helpLayout");
		assertEquals("help/help_enu.html", page(app));
		app.command("back");
		Locale was = Locale.getDefault();
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		try {
			app.command("click helpLayout");
			assertEquals("help/help_chs.html", page(app));
		} finally {
			Locale.setDefault(was);
		}
		app.command("back");
		app.click("rl_buy_device");
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertTrue(buy.getDataString().startsWith("http://"));
	}
}
