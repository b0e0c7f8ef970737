/*
 * Drives the chat-group tab screen end to end against servers started by TestPhone. It opens the
 * second tab, waits for its fragment and list to fill, and checks the first group's type and row
 * name. It then taps the row, confirms the dialog and checks that the chat screen is started with
 * that group's id. Membership is checked again on the server, and the test waits for the group
 * info to reach the local store. The page helper finds tab fragments by the tag
 * FragmentPagerAdapter gives its pages.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.ChatExtendsMsgBean;
import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.fragment.ChatGroupFragment;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppDbUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Browsing the interest groups, joining one and landing in its chat. */
@RunWith(RobolectricTestRunner.class)
public class JoinChatGroupJobTest {

	/**
	 * Runs after each test, even a failed one, so servers started inside the test body do not
	 * outlive it.
	 */
	@After
	public void tearDown() {
		TestPhone.stopServers();
	}

	@Test
	public void browseInterestGroupsAndJoinOne() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000021", "secret21");
		ChatGroupTabActivity tabs = Robolectric.buildActivity(ChatGroupTabActivity.class).setup().get();
		tabs.findViewById(R.id.tab_interst_group_layout).performClick();
		// The page fragment and its view may not exist right after the click, so both are polled
		// before the list is read.
		TestPhone.waitFor("page 1", () -> page(tabs, 1) != null && page(tabs, 1).getView() != null);
		final ListView list = (ListView) page(tabs, 1).getView().findViewById(R.id.chat_group_list);
		TestPhone.waitFor("groups listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ChatGroup group = (ChatGroup) list.getAdapter().getItem(0);
		// The first listed group must have type 1, the same value later passed as "1" to
		// getChatGroupList.
		assertEquals(1, group.type);
		// Builds the row through the adapter with no recycled view, so its name view and click
		// behaviour can be checked without a layout pass.
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals(group.gname, ((TextView) row.findViewById(R.id.friend_list_item_name)).getText().toString());

		row.performClick();
		// The confirmation dialog must already be showing right after the row click; its ok button
		// starts the join.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ok).performClick();
		TestPhone.waitFor("chat opened", () -> shadowOf(tabs).peekNextStartedActivity() != null);
		Intent chat = shadowOf(tabs).getNextStartedActivity();
		assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen carries the group id as a string inside a ChatExtendsMsgBean, hence the
		// "" + group.id conversion.
		assertEquals("" + group.id, ((ChatExtendsMsgBean) chat.getSerializableExtra("_EXTRA")).id);
		boolean joined = false;
		// Asks the server directly, not the screen, whether this user is now a member of the
		// chosen group.
		for (ChatGroup g : NetLib.getInstance().getChatGroupList("1").data) {
			if (g.id == group.id) joined = g.hadJoinGroup();
		}
		assertTrue(joined);
		// Polled rather than asserted at once, because the stored group info may appear only after
		// the chat screen has been started.
		TestPhone.waitFor("group info stored", () -> AppDbUtils.getGroupInfo("" + group.id) != null);
	}

	/**
	 * Index 1 is the second page, the one whose tab was clicked above.
	 */
	private static Fragment page(ChatGroupTabActivity tabs, int index) {
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
	}
}
