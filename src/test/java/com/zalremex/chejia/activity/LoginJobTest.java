/*
 * Tests both outcomes of the login screen in one activity. registerAndLogIn creates the account,
 * and the saved user is then cleared so the session starts out invalid. A wrong password must show
 * the error toast, start no screen and leave the session invalid. The right password must start
 * the main screen, make the session valid and store the phone both in the user info and as the
 * remembered login phone.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A registered user logs in on the login screen and reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	@Before
	public void servers() throws Exception {
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void loginWithTheRightPasswordOpensTheMainScreenAndAWrongOneStays() throws Exception {
		TestPhone.registerAndLogIn("13900000301", "secret301");
		// Clearing the saved user makes isUserValid false before the screen opens, so the later
		// true check proves that the login set it.
		SessionManager.saveUserInfo(null);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();

		type(login, "13900000301", "wrong-pass");
		login.findViewById(R.id.login).performClick();
		// The answer to the login arrives after the click returns, so the test polls for the toast
		// text instead of asserting at once.
		TestPhone.waitFor("wrong password answered", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// getNextStartedActivity takes from the started queue; null here means the failed attempt
		// opened nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(SessionManager.isUserValid());

		type(login, "13900000301", "secret301");
		login.findViewById(R.id.login).performClick();
		final Intent[] next = new Intent[1];
		TestPhone.waitFor("main screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(SessionManager.isUserValid());
		assertEquals("13900000301", SessionManager.getUserInfo().pn);
		// The remembered login phone lives in preferences, apart from the session's user info, so
		// it is checked on its own.
		assertEquals("13900000301", AppPreferences.existingInstance().getLoginPhone());
	}

	/**
	 * Overwrites both fields on every call, so the second attempt does not keep the wrong
	 * password.
	 */
	private static void type(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.login_phone_num)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_input)).setText(password);
	}
}
