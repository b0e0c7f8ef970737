/*
 * Runs the password reset against the test servers. The account is registered, then logged out by
 * clearing the session, and the register screen is opened with the phone and type that the test
 * passes for a reset. The SMS code the test server recorded is typed in. Each next screen is found
 * by polling the previous screen's started intents and is built from that intent. The last checks
 * log in directly through NetLib to show that the old password fails and the new one works.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password with an SMS code; the login screen opens with the phone filled in. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobTest {

	/**
	 * Starts the servers before each test; stop stops them afterwards.
	 */
	@Before
	public void servers() throws Exception {
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeAndLoginIsPrefilled() throws Exception {
		TestPhone.registerAndLogIn("13900000601", "secret601");
		// Clearing the stored user makes the reset run logged out.
		SessionManager.saveUserInfo(null);
		Intent fromLogin = new Intent().putExtra("_EXTRA", "13900000601").putExtra("_TYPE", 2);
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, fromLogin).setup().get();

		register.findViewById(R.id.register_get_verify_code).performClick();
		// The code can be read back from the test server only after the request has reached it.
		TestPhone.waitFor("SMS sent", () -> TestPhone.api.smsCode("13900000601") != null);
		((EditText) register.findViewById(R.id.register_verify_input)).setText(TestPhone.api.smsCode("13900000601"));
		register.findViewById(R.id.register_verify).performClick();
		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda store the intent it polled, since a captured local
		// variable must be effectively final.
		TestPhone.waitFor("set password screen", () -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
		// The type is passed on unchanged to the set password screen.
		assertEquals(2, next[0].getIntExtra("_TYPE", 1));

		final SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
		((EditText) setPassword.findViewById(R.id.set_pwd_input)).setText("newpass601");
		setPassword.findViewById(R.id.set_pwd_submit).performClick();
		TestPhone.waitFor("login screen", () -> (next[0] = shadowOf(setPassword).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
		assertEquals("13900000601", ((EditText) login.findViewById(R.id.login_phone_num)).getText().toString());
		// Login takes the hashed password, so both checks hash it with HashUtil.
		assertFalse(NetLib.getInstance().login("13900000601", HashUtil.hash("secret601")).isSuccess());
		assertTrue(NetLib.getInstance().login("13900000601", HashUtil.hash("newpass601")).isSuccess());
	}
}
