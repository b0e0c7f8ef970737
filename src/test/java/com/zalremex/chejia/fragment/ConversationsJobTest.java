/*
 * Checks the path of one incoming message, sent by a ChatPeer through the test chat server. It
 * must show as a row on the chat tab's first pager page with the sender's name, the text and an
 * unread count of 1, and it must raise the tab badge to 1. Clicking the row starts IMChatActivity
 * for the sender's id. The long-press dialog's second item then empties both the list and the
 * stored messages for that sender.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.AppDbUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A message shows up in the chat tab's conversation list, with a badge, opens the chat, and clearing empties it. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsJobTest {
	/**
	 * Null until the peer is created, so tearDown only closes a peer that exists, even if an
	 * assertion fails first.
	 */
	private ChatPeer friend;

	@After
	public void tearDown() throws Exception {
		if (friend != null) friend.close();
		TestPhone.stopServers();
	}

	@Test
	public void incomingMessageListedAndOpened() throws Exception {
		TestPhone.startServers();
		UserInfo other = TestPhone.registerAndLogIn("13800000221", "secret22");
		// Registered last, so this is the logged-in account the peer's message is addressed to.
		UserInfo me = TestPhone.registerAndLogIn("13800000222", "secret22");
		TestPhone.logInToChat();

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.historyTabLayout).performClick();
		// The pager makes its first page and inflates its view only after the tab switch, so both
		// are awaited.
		TestPhone.waitFor("conversations page", () -> conversations(main) != null && conversations(main).getView() != null);
		final ListView list = (ListView) conversations(main).getView().findViewById(R.id.chat_list);

		friend = new ChatPeer(Integer.parseInt(other.id));
		friend.say(Integer.parseInt(me.id), "are you there", 3, "{\"name\":\"Other\",\"pn\":\"13800000221\"}");
		TestPhone.waitFor("conversation listed", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Other", ((TextView) row.findViewById(R.id.chat_list_name)).getText().toString());
		assertEquals("are you there", ((TextView) row.findViewById(R.id.chat_list_content)).getText().toString());
		// newMsg is set when the adapter builds the row, while the main tab badge may be updated
		// later, hence the wait that follows.
		assertEquals("1", ((TextView) row.findViewById(R.id.newMsg)).getText().toString());
		TestPhone.waitFor("badge", () -> "1".equals(((TextView) main.findViewById(R.id.tab_chat_contact_new)).getText().toString()));

		list.performItemClick(row, 0, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the peer's id, as a string, under _ID.
		assertEquals(other.id, chat.getStringExtra("_ID"));

		// long press › "清空所有记录" empties every conversation and its messages
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		// Picks the dialog's second item; the list is refreshed later, so the test waits for the
		// count to drop to 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestPhone.waitFor("cleared", () -> list.getAdapter().getCount() == 0);
		// Reads up to the first 20 stored messages for that peer, so an empty result shows the
		// messages were removed, not only the row.
		assertTrue(AppDbUtils.getChatMessages(0, 20, other.id).isEmpty());
	}

	private static Fragment conversations(MainTabActivity main) {
		// Position 0 of the chat tab's pager, found by its android:switcher tag; null until the
		// pager has created it.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
	}
}
