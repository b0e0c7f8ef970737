package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen shows the user in its side menu, lights the unread badge when a chat message arrives
 * over the chat server, and on back asks before leaving; leaving ends the chat session.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobTest {

	@Before
	public void servers() throws Exception {
		TestPhone.startServers();
	}

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void theMenuShowsTheUserTheBadgeLightsOnAMessageAndBackAsksBeforeLeaving() throws Exception {
		UserInfo friend = TestPhone.registerAndLogIn("13900000801", "secret801");
		UserInfo me = TestPhone.registerAndLogIn("13900000802", "secret802");
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals("13900000802", ((TextView) main.findViewById(R.id.slide_username)).getText().toString());
		assertEquals(me.integral, ((TextView) main.findViewById(R.id.home_slide_score)).getText().toString());
		final View badge = main.findViewById(R.id.newMsg);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		// the system starts the chat service the screen asked for; the friend writes over its own socket
		Robolectric.buildService(MessageService.class, new Intent()).create().startCommand(0, 1);
		TestPhone.waitFor("chat login", () -> SessionManager.getSessionKey() != 0);
		ChatPeer friendPhone = new ChatPeer(Integer.parseInt(friend.id));
		friendPhone.say(Integer.parseInt(me.id), "hello", 3, "{\"name\":\"friend\"}");
		TestPhone.waitFor("unread badge", () -> badge.getVisibility() == View.VISIBLE);
		friendPhone.close();

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// leaving ends the chat session and stops the app; the account stays logged in for the next start
		assertEquals(0, SessionManager.getSessionKey());
		assertFalse(AppPreferences.existingInstance().isRunning());
		assertTrue(main.isFinishing());
	}
}
