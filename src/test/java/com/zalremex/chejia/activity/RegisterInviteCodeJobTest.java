/*
 * Tests registration through an invite code. An inviter account is created and its session
 * cleared, then the invite screen is opened for a new phone. The test requests the SMS code, reads
 * it from the fake API, and enters it with the inviter's code before verifying. The password
 * screen, built from the started intent, submits a password and must lead to the group guide with
 * the new user logged in. Finally the inviter logs in through NetLib, and the test checks for a
 * bonus of 20 points.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration with an invite code (RegisterInviteCodeActivity → SetPasswordActivity): the screen takes only six-character
 * codes, so the codes users are given must be six characters; the inviter gets the invite bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterInviteCodeJobTest {

	@Before
	public void servers() throws Exception {
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void registeringWithAFriendsInviteCodeRewardsTheFriend() throws Exception {
		// The inviter's returned info supplies both the invite code and the starting integral used
		// at the end.
		UserInfo inviter = TestPhone.registerAndLogIn("13900000411", "secret411");
		// Clears the session so the invite flow runs with no user logged in.
		SessionManager.saveUserInfo(null);
		// The new phone arrives as the "_EXTRA" string, the form in which this screen receives it.
		Intent fromRegister = new Intent().putExtra("_EXTRA", "13900000412");
		final RegisterInviteCodeActivity invite = Robolectric.buildActivity(RegisterInviteCodeActivity.class, fromRegister)
				.setup().get();

		invite.findViewById(R.id.register_get_verify_code).performClick();
		// The code can be read from the test API only once the request has reached it, hence the
		// wait.
		TestPhone.waitFor("SMS sent", () -> TestPhone.api.smsCode("13900000412") != null);
		((EditText) invite.findViewById(R.id.register_verify_input)).setText(TestPhone.api.smsCode("13900000412"));
		((EditText) invite.findViewById(R.id.register_invite_code)).setText(inviter.inv_code);
		invite.findViewById(R.id.register_verify).performClick();
		final Intent[] next = new Intent[1];
		TestPhone.waitFor("set password screen", () -> (next[0] = shadowOf(invite).getNextStartedActivity()) != null);

		// Built from the intent the invite screen started, so it carries whatever that screen
		// passed on.
		final SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
		((EditText) setPassword.findViewById(R.id.set_pwd_input)).setText("secret412");
		setPassword.findViewById(R.id.set_pwd_submit).performClick();
		TestPhone.waitFor("group guide", () -> (next[0] = shadowOf(setPassword).getNextStartedActivity()) != null);
		assertEquals(RegisterGuidAddGroupActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("13900000412", SessionManager.getUserInfo().pn);
		// login is given HashUtil.hash of the password, not the plain password.
		UserInfo rewarded = NetLib.getInstance().login("13900000411", HashUtil.hash("secret411")).data;
		// integral is a string, so both sides are parsed; for example 100 before must give 120
		// after.
		assertEquals(Integer.parseInt(inviter.integral) + 20, Integer.parseInt(rewarded.integral));
	}
}
