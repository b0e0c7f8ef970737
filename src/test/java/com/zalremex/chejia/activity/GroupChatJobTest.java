/*
 * Puts two accounts in the same chat group and opens the group chat as the group list would. The
 * second account is logged in on the app, and the first is played by a ChatPeer connection. A sent
 * message must reach the peer as a report carrying the group id. The peer's answer, sent with the
 * author data of the received report, must appear as the second entry in the list. The details
 * screen then lists the members, and a tap on the leave button must finish it with RESULT_OK and
 * take the account out of the group on the server.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.ChatExtendsMsgBean;
import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.message.Report;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Talking in a chat group, its details (members) and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobTest {
	/**
	 * Set in the test and closed in tearDown only when it was created.
	 */
	private ChatPeer member;

	@After
	public void tearDown() throws Exception {
		// The peer is closed before the servers it talks to are stopped.
		if (member != null) member.close();
		TestPhone.stopServers();
	}

	@Test
	public void talkInGroupSeeMembersAndLeave() throws Exception {
		TestPhone.startServers();
		NetLib net = NetLib.getInstance();
		// The first account joins the first listed group while it is the one logged in.
		UserInfo other = TestPhone.registerAndLogIn("13800000201", "secret20");
		ChatGroup group = net.getChatGroupList("1").data.get(0);
		assertTrue(net.joinChatGroup("" + group.id).isSuccess());
		// After this login the join is made as the second account, which stays logged in for the
		// rest of the test.
		UserInfo me = TestPhone.registerAndLogIn("13800000202", "secret20");
		assertTrue(net.joinChatGroup("" + group.id).isSuccess());
		// Opens the app's chat connection for the logged-in account before the chat screen sends
		// anything.
		TestPhone.logInToChat();
		// The peer speaks as the first account, identified by its id.
		member = new ChatPeer(Integer.parseInt(other.id));

		// as ChatGroupFragment.openGroupChat builds it
		ChatExtendsMsgBean extend = new ChatExtendsMsgBean().setId(group.id + "").setGroupName(group.gname)
				.setImg(group.head_pic).setGroupType(group.type);
		// Carries the group id, name, extend bean and head picture under the keys the chat screen
		// reads.
		Intent intent = new Intent().setClassName("com.zalremex.chechong", IMChatActivity.class.getName())
				.putExtra("_ID", group.id + "").putExtra("_NAME", group.gname).putExtra("_EXTRA", extend)
				.putExtra(AppConfig.imageSuffix, group.head_pic);
		IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, intent).setup().get();
		((EditText) chat.findViewById(R.id.im_edit_text)).setText("hello group");
		chat.findViewById(R.id.im_send).performClick();
		Report got = member.nextMessage();
		assertEquals("hello group", got.getTitle());
		assertEquals(group.id, got.getReportId());
		assertEquals(4, got.getPriority());

		// The author data is copied from the received report with its null name replaced, so the
		// answer arrives with a name set, and the peer uses the same priority the app used.
		member.say(group.id, "welcome", 4, got.getAuthor().replace("\"name\":null", "\"name\":\"Other\""));
		final ListView list = (ListView) chat.findViewById(R.id.im_listview);
		// The answer arrives asynchronously, and the list must then hold the sent message and the
		// answer.
		TestPhone.waitFor("group answer shown", () -> list.getAdapter().getCount() == 2);
		assertEquals("welcome", ((ChatMessageBean) list.getAdapter().getItem(1)).message);

		chat.findViewById(R.id.chat_goup_detail).performClick();
		Intent detailIntent = shadowOf(chat).getNextStartedActivity();
		ActivityController<ChatGroupDetailActivity> detailController = Robolectric.buildActivity(ChatGroupDetailActivity.class, detailIntent).setup();
		ChatGroupDetailActivity detail = detailController.get();
		final TextView title = (TextView) detail.findViewById(R.id.header_title_text);
		// The title ends with the member count in parentheses, so two joined accounts give "(2)".
		TestPhone.waitFor("members", () -> title.getText().toString().endsWith("(2)"));
		GridView grid = (GridView) detail.findViewById(R.id.chat_group_detail_peoples);
		assertTrue(grid.getAdapter().getCount() >= 2);

		// leave: a tap on the leave button
		android.view.View leave = detail.findViewById(R.id.chat_group_detail_leave);
		// A press and a release at the same point inside the button, 50 ms apart, are dispatched
		// as touch events to make the tap.
		long t = SystemClock.uptimeMillis();
		leave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		leave.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		TestPhone.waitFor("left", detail::isFinishing);
		// Leaving ends the details screen with RESULT_OK for the chat screen that started it.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The server no longer counts the logged-in account as a member of the first group.
		assertFalse(net.getChatGroupList("1").data.get(0).hadJoinGroup());
	}
}
