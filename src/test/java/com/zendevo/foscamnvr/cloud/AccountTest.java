package com.zendevo.foscamnvr.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.prisania.nvrviewer.R;
import com.prisania.stubs.CloudServer;
import com.prisania.stubs.Start;
import com.zendevo.foscamnvr.AppUser;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.view.MainActivity;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud account screens against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Tips are compared as the resolved resource text, so they match whatever language the
	 * resources resolve to.
	 */
	private static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	private static String cloudLogin(String user, String pwd) throws Exception {
		return new JSONObject(CloudAPI.oauthLogin(RuntimeEnvironment.getApplication(), user, pwd, EFosCloudZone.COM)).getString("errorCode");
	}

	@Test
	public void loginTipsEmptyFieldsAndWrongPasswordThenOpensMainScreen() throws Exception {
		Start app = Start.launch();
		app.quiet = true;
		CloudServer.addAccount("login@example.com", "Secret12", "com");
		// With an empty user the user tip comes first; with a user but no password, the password
		// tip.
		app.text("ei_username", "");
		app.click("btn_login");
		assertEquals(text(R.string.login_email_is_null), Start.tip());
		app.text("ei_username", "login@example.com");
		app.click("btn_login");
		assertEquals(text(R.string.login_please_input_pwd), Start.tip());
		// A wrong password must give the user-or-password tip and leave the login screen open
		// before the right one opens the main screen.
		app.text("et", "Secret13");
		app.click("btn_login");
		app.settle(3000);
		assertEquals(text(R.string.foscloud_err_userorpwd), Start.tip());
		app.text("et", "Secret12");
		app.click("btn_login");
		app.settle(2000);
		assertTrue(app.current() instanceof MainActivity);
		assertTrue(Account.getInstance().getIsLogin());
		assertEquals("login@example.com", Account.getInstance().getUserName());
	}

	@Test
	public void registerWithCountryAgreementAndMailedCode() throws Exception {
		Start app = Start.launch();
		app.quiet = true;
		app.click("btn_register");
		app.settle(500);
		app.click("btn_register_area");
		app.settle(3000);
		// Picks the second row of the country list, which must read United States.
		app.item("drop_down_list", 1);
		app.settle(300);
		assertEquals("United States", ((TextView) app.view("btn_register_area")).getText().toString());
		app.click("btn_protocol");
		app.settle(300);
		// The agreement fragment must load the COM zone page for that country.
		assertEquals("file:///android_asset/protocol/protocol_com.html", shadowOf((WebView) app.view("wv_protocol")).getLastLoadedUrl());
		app.click("navigate_left");
		app.settle(300);
		app.click("chk_agree");
		app.text("et_email", "new@example.com");
		app.text("et", "abc123");
		// A slash path selects the et view inside piv_pwd_2.
		app.text("piv_pwd_2/et", "abc123");
		app.click("btn_validate");
		app.settle(1500);
		String code = CloudServer.lastCode("new@example.com");
		// Before activation the direct login gives a different errorCode than it does after the
		// code is accepted.
		assertEquals("030080", cloudLogin("new@example.com", "abc123"));
		// A leading 0 makes the code wrong, so Register_2 must show the invalid-code tip and stay
		// on the screen.
		app.text("et_validcode", "0" + code);
		app.click("btn_verify_auth_code");
		app.settle(1500);
		assertEquals(text(R.string.forgetpwd_valid_invalid), Start.tip());
		app.text("et_validcode", code);
		app.click("btn_verify_auth_code");
		app.settle(1500);
		// The right code leads to the login screen with the new address filled in.
		assertTrue(app.current() instanceof LoginActivity);
		assertEquals("new@example.com", ((TextView) app.view("ei_username")).getText().toString());
		assertEquals("", cloudLogin("new@example.com", "abc123"));
	}

	@Test
	public void forgotPasswordTakesMailedCodeAndNewPassword() throws Exception {
		CloudServer.start(0);
		CloudServer.addAccount("forgot@example.com", "Old12345", "com");
		Start app = Start.launch();
		app.quiet = true;
		app.click("btn_forget");
		app.settle(500);
		app.text("et_email", "forgot@example.com");
		app.click("btn_validatecode");
		app.settle(3000);
		assertEquals(text(R.string.forgetpwd_request_valid_succ), Start.tip());
		// Same wrong-code-then-right pattern as in registration, using the code mailed for the
		// reset.
		app.text("et_validcode", "0" + CloudServer.lastCode("forgot@example.com"));
		app.click("btn_verify_auth_code");
		app.settle(1500);
		assertEquals(text(R.string.forgetpwd_valid_invalid), Start.tip());
		app.text("et_validcode", CloudServer.lastCode("forgot@example.com"));
		app.click("btn_verify_auth_code");
		app.settle(1500);
		app.text("et", "New12345");
		app.text("piv_pwd_2/et", "New12345");
		app.click("btn_chgpwd");
		app.settle(1500);
		assertTrue(app.current() instanceof LoginActivity);
		// After the change the old password must be refused and the new one accepted.
		assertEquals("030061", cloudLogin("forgot@example.com", "Old12345"));
		assertEquals("", cloudLogin("forgot@example.com", "New12345"));
	}

	@Test
	public void logoutFromLocalTabClearsAccountAndOpensLogin() throws Exception {
		Start app = AppUser.loggedIn();
		app.click("ll_main_local");
		app.settle(300);
		app.click("logoutButton");
		app.settle(300);
		app.click("btn_tip_dialog_ok");
		app.settle(500);
		assertTrue(app.current() instanceof LoginActivity);
		assertFalse(Account.getInstance().getIsLogin());
		// Reading the stored account again checks that the logout also reached shared preferences,
		// not only the object in memory.
		Account.getInstance().readSharePreference(app.current());
		assertFalse(Account.getInstance().getIsLogin());
		assertEquals("", Account.getInstance().getAccessToken());
	}
}
