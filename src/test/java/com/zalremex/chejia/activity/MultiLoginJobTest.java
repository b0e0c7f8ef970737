/*
 * Tests what happens when the chat server reports the same account online on another device. The
 * main screen and the chat service are started, then a second ChatPeer connects as the same user.
 * The test waits for the multi-login broadcast and an alert dialog, checks that the session is
 * invalid, and checks that the dialog's positive button starts the login screen. It then logs in
 * again, sets up the main screen, gives the service another start command and repeats kick until
 * the broadcast arrives a second time. The told flag is shared with the registered receiver and
 * reset between the two rounds.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.content.IntentFilter;
import android.widget.EditText;

import com.zalremex.chechong.R;

import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The chat server's notice that the account logged in on another device ends the session and offers to
 * log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiLoginJobTest {

	@Before
	public void servers() throws Exception {
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void loggingInOnAnotherDeviceKicksTheChatSession() throws Exception {
		final UserInfo me = TestPhone.registerAndLogIn("13900004602", "secret4602");
		Robolectric.buildActivity(MainTabActivity.class).setup();
		// A one-element array lets the anonymous receiver set a flag that the test method can
		// read.
		final boolean[] told = new boolean[1];
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				told[0] = true;
			}
		}, new IntentFilter(ChatIntents.MULTILOGIN_ACTION));
		// The controller is kept so the same service instance can receive a second start command
		// after logging in again.
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, new Intent()).create().startCommand(0, 1);
		// Waits until the fake chat server sees this user online, so the second peer below meets a
		// live session.
		TestPhone.waitFor("online on chat", () -> TestPhone.chat.onlineState(Integer.parseInt(me.id)) != null);

		// the same account comes online on another phone
		ChatPeer otherPhone = new ChatPeer(Integer.parseInt(me.id));
		// Both the broadcast and the dialog are waited for, since either may come first.
		TestPhone.waitFor("kicked", () -> told[0] && ShadowAlertDialog.getLatestAlertDialog() != null);
		otherPhone.close();
		assertFalse(SessionManager.isUserValid());
		assertLoginOffered(ShadowAlertDialog.getLatestAlertDialog());

		// logged in again in the same app, the chat connects again: the next login elsewhere is told too
		told[0] = false;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_phone_num)).setText("13900004602");
		((EditText) login.findViewById(R.id.login_pwd_input)).setText("secret4602");
		login.findViewById(R.id.login).performClick();
		TestPhone.waitFor("logged in", SessionManager::isUserValid);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		// Start id 2 follows the first command's 1, marking a second start of the same service.
		service.startCommand(0, 2); // the start the login asks for
		TestPhone.waitFor("kicked again", () -> {
			// Calling kick inside the poll repeats it until the reconnection lands, instead of
			// relying on one well-timed call.
			TestPhone.chat.kick(Integer.parseInt(me.id)); // nothing while the chat is not back
			return told[0];
		});
		assertLoginOffered(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Used by both rounds: the dialog must be showing, and its positive button must start the
	 * login screen.
	 */
	private static void assertLoginOffered(AlertDialog dialog) {
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The started intent is taken from the application's shadow rather than from one
		// activity's.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
