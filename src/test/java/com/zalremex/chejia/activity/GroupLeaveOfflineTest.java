/*
 * Makes sure a group-leave notice is delivered late. Two accounts join the first listed group
 * through NetLib, and a ChatPeer connects as the first of them. The second account is not logged
 * in to chat when it leaves through the detail screen. Only afterwards does it log in to chat, and
 * the peer's next message must then be the leave notice. That notice carries the group id,
 * priority 4, severity 11 and an author JSON whose id is the group.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.ChatExtendsMsgBean;
import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.message.Report;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A group left while the chat is offline; the notice kept meanwhile reaches the group once the chat logs in. */
@RunWith(RobolectricTestRunner.class)
public class GroupLeaveOfflineTest {
	/**
	 * Closed in tearDown, before the servers stop.
	 */
	private ChatPeer member;

	@After
	public void tearDown() throws Exception {
		if (member != null) member.close();
		TestPhone.stopServers();
	}

	@Test
	public void leaveNoticeKeptOfflineIsSentAfterLogin() throws Exception {
		TestPhone.startServers();
		NetLib net = NetLib.getInstance();
		UserInfo other = TestPhone.registerAndLogIn("13800000203", "secret20");
		ChatGroup group = net.getChatGroupList("1").data.get(0);
		assertTrue(net.joinChatGroup("" + group.id).isSuccess());
		// This second registration becomes the current account, so the detail screen and the leave
		// act as it.
		TestPhone.registerAndLogIn("13800000204", "secret20");
		assertTrue(net.joinChatGroup("" + group.id).isSuccess());
		member = new ChatPeer(Integer.parseInt(other.id));

		ChatGroupDetailActivity detail = Robolectric.buildActivity(ChatGroupDetailActivity.class,
				ChatGroupDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "" + group.id, group.gname)).setup().get();
		View leave = detail.findViewById(R.id.chat_group_detail_leave);
		// A down and an up 50 ms apart at the same point inside the view make a tap. It goes
		// through dispatchTouchEvent, not performClick.
		long t = SystemClock.uptimeMillis();
		leave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		leave.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// The leave finishes the detail screen while the chat is still logged out.
		TestPhone.waitFor("left", detail::isFinishing);

		// The chat login comes only now, so the notice can only arrive by being sent after login.
		TestPhone.logInToChat();
		Report notice = member.nextMessage();
		assertEquals(group.id, notice.getReportId());
		assertEquals(4, notice.getPriority());
		assertEquals(11, notice.getSeverity());
		// The author field is JSON. Decoded as ChatExtendsMsgBean, its id names the group.
		assertEquals("" + group.id, new Gson().fromJson(notice.getAuthor(), ChatExtendsMsgBean.class).id);
	}
}
