/*
 * Starts the test servers, registers a user and logs it into chat, then has a ChatPeer send that
 * user a message. It waits until NotificationManager holds the notification with id 10. It then
 * fires the notification's PendingIntent, takes the started intent from the application's shadow,
 * and builds MainTabActivity from that intent to see which tab is shown.
 */
package com.zalremex.chejia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.fragment.TabChatFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat message while no chat is open posts the chat notification; tapping it opens the chat tab. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {
	/**
	 * Kept in a field so that tearDown can close the peer even when an assertion fails partway
	 * through.
	 */
	private ChatPeer friend;

	@After
	public void tearDown() throws Exception {
		// The field is null when the test failed before the peer was made, and the servers are
		// stopped in either case.
		if (friend != null) friend.close();
		TestPhone.stopServers();
	}

	@Test
	public void messageNotifiesAndTapOpensChatTab() throws Exception {
		TestPhone.startServers();
		UserInfo me = TestPhone.registerAndLogIn("13800000451", "secret45");
		TestPhone.logInToChat();
		Application app = RuntimeEnvironment.getApplication();
		final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// The peer takes the numeric id one above the logged-in user's, parsed from the string id,
		// so the sender differs from the receiver.
		friend = new ChatPeer(Integer.parseInt(me.id) + 1);
		// Sent to the user's numeric id; the notification title asserted below is the name field
		// of this JSON extra.
		friend.say(Integer.parseInt(me.id), "new car in stock", 3, "{\"name\":\"Dealer\"}");
		// Delivery happens off the test thread, so the test polls until notification 10 exists
		// instead of checking once.
		TestPhone.waitFor("notified", () -> shadowOf(manager).getNotification(10) != null);
		Notification notification = shadowOf(manager).getNotification(10);
		assertEquals("Dealer", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("new car in stock", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		notification.contentIntent.send();
		// Runs what send queued on the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, opened).setup().get();
		// A second idle lets the activity's fragment work finish before the fragment is looked up
		// by its "online" tag.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("online");
		assertTrue(tab instanceof TabChatFragment && tab.isVisible());
	}
}
