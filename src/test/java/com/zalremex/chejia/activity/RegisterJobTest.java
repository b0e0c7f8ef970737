/*
 * Drives registration end to end under Robolectric: the register screen requests an SMS code, the
 * test reads that code back from the test server through TestPhone.api and submits it, and the
 * password screen it opens then saves the account. The result is checked three ways: the next
 * screen started, the saved session, and a fresh server login with the hashed password. Servers
 * start before and stop after the test, so the run gets its own backend. The last step checks the
 * phone field's length limit on the register screen still in memory.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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

/** A new user registers with the SMS code and sets a password (RegisterActivity → SetPasswordActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	@Before
	public void servers() throws Exception {
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void registerWithTheSmsCodeAndSetAPasswordThatLogsIn() throws Exception {
		// Clears any saved user first, so the session checks at the end can only pass because of
		// this registration.
		SessionManager.saveUserInfo(null);
		// No phone field is typed before the code request, so the number under "_EXTRA" is the
		// only number the register screen gets here.
		Intent fromLogin = new Intent().putExtra("_EXTRA", "13900000401");
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, fromLogin).setup().get();

		register.findViewById(R.id.register_get_verify_code).performClick();
		// Both halves must hold: the server has issued a code for the number, and the button is
		// disabled again, which the visible clock asserted next goes with.
		TestPhone.waitFor("SMS sent", () -> TestPhone.api.smsCode("13900000401") != null
				&& !register.findViewById(R.id.register_get_verify_code).isEnabled());
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_clock).getVisibility());
		((EditText) register.findViewById(R.id.register_verify_input)).setText(TestPhone.api.smsCode("13900000401"));
		register.findViewById(R.id.register_verify).performClick();
		// A one-element array, because a lambda can only capture effectively final locals; the
		// wait condition stores the intent it finds there.
		final Intent[] next = new Intent[1];
		TestPhone.waitFor("set password screen", () -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
		assertEquals(SetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

		final SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
		((EditText) setPassword.findViewById(R.id.set_pwd_input)).setText("secret401");
		setPassword.findViewById(R.id.set_pwd_submit).performClick();
		TestPhone.waitFor("group guide", () -> (next[0] = shadowOf(setPassword).getNextStartedActivity()) != null);
		assertEquals(RegisterGuidAddGroupActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(SessionManager.isUserValid());
		assertEquals("13900000401", SessionManager.getUserInfo().pn);
		// Logging in with HashUtil.hash of the same password proves the server stored the password
		// in the form the login call sends.
		assertTrue(NetLib.getInstance().login("13900000401", HashUtil.hash("secret401")).isSuccess());

		// a number pasted twice, too long for a long, is cut to its first 11 digits
		EditText phone = (EditText) register.findViewById(R.id.register_phone_num);
		// The 22 characters are the number typed twice; only the first 11 may stay in the field.
		phone.setText("1390000040113900000401");
		assertEquals("13900000401", phone.getText().toString());
	}
}
