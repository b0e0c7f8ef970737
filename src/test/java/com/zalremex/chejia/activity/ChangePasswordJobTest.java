/*
 * Opens Settings, follows the reset password row into ResetPwdActivity using the intent Settings
 * started, fills original, new and confirm fields and submits. After the screen finishes it checks
 * the toast, that the session now stores the hashed new password, and that the server accepts a
 * login with it.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowToast;

/** Change the password while logged in, from the Settings row. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

	@Before
	public void servers() throws Exception {
		// Runs before each test, paired with the stop after it.
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void theLoggedInUserChangesThePassword() throws Exception {
		TestPhone.registerAndLogIn("13900000701", "secret701");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.more_reset_pwd).performClick();
		// The activity is built from the exact intent Settings started, so any extras it passes
		// are kept.
		final ResetPwdActivity change = Robolectric.buildActivity(ResetPwdActivity.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		((EditText) change.findViewById(R.id.reset_pwd_orignal)).setText("secret701");
		((EditText) change.findViewById(R.id.reset_pwd_new)).setText("newpass701");
		((EditText) change.findViewById(R.id.reset_pwd_check_new)).setText("newpass701");

		change.findViewById(R.id.set_pwd_submit).performClick();
		// Finishing signals that the asynchronous change request has returned.
		TestPhone.waitFor("changed", change::isFinishing);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		// The session keeps HashUtil.hash of the password, the same form login sends, not the
		// plain text.
		assertEquals(HashUtil.hash("newpass701"), SessionManager.getUserInfo().pwd);
		assertTrue(NetLib.getInstance().login("13900000701", HashUtil.hash("newpass701")).isSuccess());
	}
}
