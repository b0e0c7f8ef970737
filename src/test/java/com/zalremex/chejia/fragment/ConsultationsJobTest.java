/*
 * Drives one consultation from question to answer against the TestPhone servers. Two accounts are
 * registered; the second is certified on the chat side, logs in to chat, and is the appraiser the
 * app acts as. A ChatPeer speaking as the first account sends a question. The test then checks
 * three things: the question shows on the chat tab's second pager page, tapping it starts a chat
 * in consult mode, and a quick reply reaches the peer. Last, a car picked in the estimate form
 * leaves the chat open. The peer is a field so tearDown can close it.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.ChatPeer;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.activity.ChatQuickReplyActivity;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.message.Report;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's question to a certified appraiser shows up on the appraiser's 客户 page, opens the consult-mode
 * chat, whose quick reply answers the user and whose estimate form keeps the chat open when a car is picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultationsJobTest {
	/**
	 * Null until the peer is created, so tearDown only closes a peer that exists, even when an
	 * assertion fails before this point.
	 */
	private ChatPeer customer;

	@After
	public void tearDown() throws Exception {
		if (customer != null) customer.close();
		TestPhone.stopServers();
	}

	@Test
	public void consultationListedAndAnsweredInConsultMode() throws Exception {
		TestPhone.startServers();
		UserInfo asker = TestPhone.registerAndLogIn("13800000223", "secret22");
		// Registered last, so this is the account left logged in on the phone; the asker exists
		// only as the peer's identity.
		UserInfo me = TestPhone.registerAndLogIn("13800000224", "secret22");
		TestPhone.chat.certify(Integer.parseInt(me.id));
		TestPhone.logInToChat();

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.historyTabLayout).performClick();
		// The pager creates its page fragment and inflates its view only after the tab is shown,
		// so the wait checks both before the list is looked up.
		TestPhone.waitFor("customers page", () -> customers(main) != null && customers(main).getView() != null);
		main.findViewById(R.id.tab_chat_msg_layout).performClick();
		final ListView list = (ListView) customers(main).getView().findViewById(R.id.chat_list);

		customer = new ChatPeer(Integer.parseInt(asker.id));
		// The peer writes to the appraiser's numeric id; the JSON author gives the asker's name
		// and phone.
		customer.say(Integer.parseInt(me.id), "这台车值多少钱？", 3, "{\"name\":\"Asker\",\"pn\":\"13800000223\"}");
		TestPhone.waitFor("consultation listed", () -> list.getAdapter().getCount() == 1);
		// The row is built straight from the adapter rather than taken from the ListView's
		// children, so the check does not depend on a layout pass.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("这台车值多少钱？", ((TextView) row.findViewById(R.id.chat_list_content)).getText().toString());

		// The click starts the chat activity, and the recorded intent is reused to build that
		// activity, so it gets the same extras, including is_consult.
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("is_consult"));
		IMChatActivity chat = Robolectric.buildActivity(IMChatActivity.class, open).setup().get();

		// a quick reply reaches the user as the appraiser's answer (priority 2, from the appraiser)
		chat.findViewById(R.id.chat_quick_reply).performClick();
		Intent replies = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatQuickReplyActivity.class.getName(), replies.getComponent().getClassName());
		// The quick reply screen is not run; its result is fed back directly, with the reply text
		// under _EXTRA.
		shadowOf(chat).receiveResult(replies, Activity.RESULT_OK, new Intent().putExtra("_EXTRA", "好的，谢谢！"));
		// Blocks on the peer's socket until the next message arrives; getReportId must be the
		// appraiser's id.
		Report answer = customer.nextMessage();
		assertEquals("好的，谢谢！", answer.getTitle());
		assertEquals(2, answer.getPriority());
		assertEquals(Integer.parseInt(me.id), answer.getReportId());

		// the estimate form's car picker answers request 10, as the group details do: the chat stays open
		chat.findViewById(R.id.chat_car_info).performClick();
		// Idles the main looper so the estimate form's popup is shown before it is read as the
		// latest popup window.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric reports no focused view unless one is set, so the chat's edit box is made
		// the current focus before the car field is touched.
		shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.im_edit_text));
		View car = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tab_rate_car_brand);
		// A down and an up event at point (1,1), with the same timestamps, are sent to the brand
		// field to trigger its touch handling.
		long now = SystemClock.uptimeMillis();
		car.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		car.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// The answer has the shape of a picker result: a title as the intent action and a
		// CarBrandBean under RATE_RESULT_EXTRA. An empty bean is enough, as only the chat staying
		// open is checked.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent("大众 速腾").putExtra(AppConfig.RATE_RESULT_EXTRA, (java.io.Serializable) new CarBrandBean()));
		assertFalse(chat.isFinishing());
	}

	private static Fragment customers(MainTabActivity main) {
		// The support FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>,
		// so this finds position 1, or null until the pager has created it.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}
}
