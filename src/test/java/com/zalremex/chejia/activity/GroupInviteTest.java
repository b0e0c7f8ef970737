/*
 * Runs an invite end to end against the test servers. Two accounts are registered and made friends
 * through NetLib, and SycFriendListService is run so FriendCache holds the friend. The second
 * account then joins the first listed group from the group tab, opens that group's detail, taps
 * the add tile and confirms one friend on the invitation screen. A ChatPeer logged in as the
 * friend then has to receive a notice naming the group, with priority 4 and the group-joined
 * title. The peer lives in a field so that tearDown can close it even when the test fails early.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.zalremex.chechong.R;
import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.service.SycFriendListService;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.FriendCache;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.message.Report;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Inviting a friend into a group joined through the group list; the friend gets the invite notice. */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteTest {
	/**
	 * Still null if the test fails before the chat login; tearDown checks for that.
	 */
	private ChatPeer invited;

	@After
	public void tearDown() throws Exception {
		if (invited != null) invited.close();
		TestPhone.stopServers();
	}

	@Test
	public void inviteFriendAfterJoining() throws Exception {
		TestPhone.startServers();
		NetLib net = NetLib.getInstance();
		// The accounts are registered in this order so that me is logged in last. The friend
		// request, the acceptance and the rest of the test all follow the saved session.
		UserInfo friend = TestPhone.registerAndLogIn("13800000205", "secret20");
		UserInfo me = TestPhone.registerAndLogIn("13800000206", "secret20");
		net.addFriend(friend.id);
		// Saving the friend's session lets the acceptance go out as the friend. Saving me again
		// right after makes the rest of the test run as me.
		SessionManager.saveUserInfo(friend);
		net.acceptFriend(me.id);
		SessionManager.saveUserInfo(me);
		// Creates the sync service and starts it by hand. waitFor then polls until the cache holds
		// at least one friend.
		Robolectric.buildService(SycFriendListService.class).create().startCommand(0, 1);
		TestPhone.waitFor("friends synced", () -> !FriendCache.getFriends().isEmpty());
		TestPhone.logInToChat();
		// The peer connects under the friend's id, which must parse as an int.
		invited = new ChatPeer(Integer.parseInt(friend.id));

		// join through the group list, as JoinChatGroupJobTest does
		ChatGroupTabActivity tabs = Robolectric.buildActivity(ChatGroupTabActivity.class).setup().get();
		// Opens the interest-group tab, whose fragment sits at pager position 1. page() looks it
		// up by that position.
		tabs.findViewById(R.id.tab_interst_group_layout).performClick();
		TestPhone.waitFor("page 1", () -> page(tabs) != null && page(tabs).getView() != null);
		final ListView list = (ListView) page(tabs).getView().findViewById(R.id.chat_group_list);
		TestPhone.waitFor("groups listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ChatGroup group = (ChatGroup) list.getAdapter().getItem(0);
		list.getAdapter().getView(0, null, list).performClick();
		// The row click only opens a confirm dialog; its ok button sends the join. The group's
		// info turning up in the local database marks the join as done.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		TestPhone.waitFor("group info", () -> AppDbUtils.getGroupInfo("" + group.id) != null);

		ChatGroupDetailActivity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class,
				ChatGroupDetailActivity.newIntent(tabs, "" + group.id, group.gname)).setup().get();
		final GridView grid = (GridView) detail.findViewById(R.id.chat_group_detail_peoples);
		// More than one tile is needed because position 1, the add tile, must exist before it is
		// tapped.
		TestPhone.waitFor("members", () -> grid.getAdapter().getCount() > 1);
		ListAdapter members = grid.getAdapter();
		members.getView(1, null, grid).findViewById(R.id.chat_group_detail_item_header_img).performClick(); // the add tile
		Intent inviteIntent = shadowOf(detail).getNextStartedActivity();
		ChatGroupInvitationFriendActivity invite = Robolectric.buildActivity(ChatGroupInvitationFriendActivity.class, inviteIntent).setup().get();
		// Row 0 is the letter header, so row 1 is the only friend.
		invite.friendAdapter.getView(1, null, invite.friendListView).performClick();
		invite.findViewById(R.id.ensure).performClick();
		// Confirming sends the invite, and the screen finishes with RESULT_OK once the invite has
		// gone through.
		TestPhone.waitFor("invited", invite::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());

		Report notice = invited.nextMessage();
		// The notice's report id carries the group id.
		assertEquals(group.id, notice.getReportId());
		assertEquals(4, notice.getPriority());
		assertTrue(notice.getTitle(), notice.getTitle().endsWith("加入了群聊"));
	}

	private static Fragment page(ChatGroupTabActivity tabs) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". This
		// returns null until page 1 is attached, which is why the wait checks for null.
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}
}
