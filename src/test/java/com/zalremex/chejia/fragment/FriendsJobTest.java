/*
 * Takes a friend request from sending to the friends tab against the TestPhone servers. The
 * requester renames itself, and with its user info saved as the session it sends the request to
 * me; my info is then restored so the app acts as me. The friend data sync is run twice by hand
 * and must leave a single unread entry with count 1. The requester's page then accepts the
 * request. The friend list service intents that the main screen starts are run by hand to fill
 * FriendCache, after which the friends tab lists the friend under a header letter.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.activity.BusinessDataActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.service.SycFriendListService;
import com.zalremex.chejia.service.SycFriendsDataService;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.FriendCache;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another user asks to be my friend; after login the friend data sync turns the request into an
 * add-friend message, I accept it on their page, and the friend sync puts them in the friends tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void acceptedFriendRequestShowsTheFriendInTheFriendsTab() throws Exception {
		TestPhone.startServers();
		final UserInfo other = TestPhone.registerAndLogIn("13800000002", "secret2");
		// The new name is checked later both on the requester's page and in the friends list.
		NetLib.getInstance().resetName(other.id, "王师傅");
		final UserInfo me = TestPhone.registerAndLogIn("13800000001", "secret1");
		// addFriend gets only the target id, so the requester's info is saved as the session
		// before the call and mine is restored after it.
		SessionManager.saveUserInfo(other);
		assertTrue(NetLib.getInstance().addFriend(me.id).isSuccess());
		SessionManager.saveUserInfo(me);
		TestPhone.logInToChat();

		// the login and the main screen each start the sync: the one request counts once
		Robolectric.buildService(SycFriendsDataService.class).create().startCommand(0, 1);
		TestPhone.waitFor("friend request message", () -> requestFrom(other.id) != null);
		// The second run must not raise the count for the same request; the looper is then idled
		// in 20 ms steps for about a second so late work lands before the counts are read.
		Robolectric.buildService(SycFriendsDataService.class).create().startCommand(0, 1);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(7, requestFrom(other.id).msgType);
		assertEquals(1, requestFrom(other.id).count);

		// The requester's page is opened by the id under _FRIEND_ID; the wait treats its add
		// button turning enabled as the sign the page has loaded.
		BusinessDataActivity page = Robolectric.buildActivity(BusinessDataActivity.class,
				new Intent().putExtra("_FRIEND_ID", other.id)).setup().get();
		TestPhone.waitFor("their page", () -> page.findViewById(R.id.business_data_add_friend).isEnabled());
		assertEquals("王师傅", ((TextView) page.findViewById(R.id.business_data_name)).getText().toString());
		page.findViewById(R.id.business_data_add_friend).performClick();
		// The button turning disabled again marks the accept as done.
		TestPhone.waitFor("accepted", () -> !page.findViewById(R.id.business_data_add_friend).isEnabled());

		// Building the main screen records started services without running them, so the loop
		// drains every recorded intent and runs only the friend list service, with its own intent.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent sync;
		while ((sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (SycFriendListService.class.getName().equals(sync.getComponent().getClassName())) {
				Robolectric.buildService(SycFriendListService.class, sync).create().startCommand(0, 1);
			}
		}
		TestPhone.waitFor("friends synced", () -> !FriendCache.getFriends().isEmpty());
		main.findViewById(R.id.homeTabLayout).performClick();
		// Idles so the tab switch commits and the fragment tagged friend exists before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment friends = main.getSupportFragmentManager().findFragmentByTag("friend");
		ListView list = (ListView) friends.getView().findViewById(R.id.friend_list);
		// Row 0 is a section header, here the letter W, and row 1 the friend's row; both are built
		// from the adapter directly.
		assertEquals("W", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getText());
		assertEquals("王师傅", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.friend_list_item_name)).getText());
	}

	private static ChatUnread requestFrom(String uid) {
		// The unread entry for that user's session; null while none is stored, which the first
		// wait polls for.
		return AppDbUtils.getUnreadBySession(uid);
	}
}
