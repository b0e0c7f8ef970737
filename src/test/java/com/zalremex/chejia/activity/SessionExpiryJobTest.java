/*
 * Logs the account in through TestPhone and opens the main tab screen, then logs the same account
 * in again straight through NetLib. The screen's next server call, the sign button, should meet
 * the expired session and show a dialog whose positive button offers login. Clicking that button
 * must start the login screen from the application context.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * After the account logs in on another device, the app's next request finds its session expired and
 * offers to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryJobTest {

	@Before
	public void servers() throws Exception {
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void anExpiredSessionAsksToLogInAgain() throws Exception {
		TestPhone.registerAndLogIn("13900004601", "secret4601");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// the same account logs in elsewhere, so the app's token is no longer good
		assertTrue(NetLib.getInstance().login("13900004601", HashUtil.hash("secret4601")).isSuccess());

		// The sign button makes a server call with the token the app still holds, now superseded
		// by the login just above.
		main.findViewById(R.id.home_sign).performClick();
		// The positive button's label is checked so that only the relogin dialog ends the wait,
		// not any other dialog shown first.
		TestPhone.waitFor("relogin dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "登录".contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Peeking leaves the intent queued, so getNextStartedActivity below still returns it; the
		// application's shadow is used because the login screen is started from the application,
		// not from the main screen.
		TestPhone.waitFor("login opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
