/*
 * Runs the main screen and the guide pages with no servers. One test saves a made-up session,
 * opens MainTabActivity and clicks each tab button in turn. After each click it checks that the
 * fragment under the expected tag has the expected type and is visible, and that the market's list
 * is back after a return to that tab. The other test clears the session and moves the guide pager
 * to its third page. It then checks that the start button opens LoginActivity and finishes the
 * guide.
 */
package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.activity.GuidPagesActivity;
import com.zalremex.chejia.activity.LoginActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.ApiService;
import com.zalremex.chejia.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's four tabs and the guide's way into the app, as the app's own screens run them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/**
	 * Runs before each test, as baseUrl is a static field shared by every test in the process.
	 */
	@Before
	public void pointAtNothing() {
		// No server here: requests go to a closed loopback port.
		ApiService.baseUrl = "http://127.0.0.1:9";
	}

	@Test
	public void mainScreenOpensOnTheRateTabAndTheTabButtonsShowTheOtherFragments() {
		// Only id, token and phone are filled in; the tabs are expected to build from these alone.
		UserInfo user = new UserInfo();
		user.id = "7";
		user.token = "token";
		user.pn = "13800000007";
		SessionManager.saveUserInfo(user);
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();

		// The rate tab is tagged history, the chat tab online, the friends tab friend and the
		// market throttle, so the tags differ from the button names.
		assertShown(activity, "history", TabRateFragment.class);
		activity.findViewById(R.id.historyTabLayout).performClick();
		assertShown(activity, "online", TabChatFragment.class);
		activity.findViewById(R.id.homeTabLayout).performClick();
		assertShown(activity, "friend", FriendsListFragment.class);
		activity.findViewById(R.id.moreTabLayout).performClick();
		assertShown(activity, "throttle", CarMarketFragment.class);

		// back on the market from another tab, its pager shows its pages again
		activity.findViewById(R.id.historyTabLayout).performClick();
		activity.findViewById(R.id.moreTabLayout).performClick();
		assertShown(activity, "throttle", CarMarketFragment.class);
		// The list id is searched in the market fragment's view; it is only found if the pager
		// shows its pages again.
		View market = activity.getSupportFragmentManager().findFragmentByTag("throttle").getView();
		assertNotNull(market.findViewById(R.id.car_market_sell_list));
	}

	@Test
	public void theGuidesStartButtonEntersLoginWithoutASession() {
		// Saving null leaves no stored user; this test expects that case to lead to login.
		SessionManager.saveUserInfo(null);
		GuidPagesActivity activity = Robolectric.buildActivity(GuidPagesActivity.class).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity
				.findViewById(R.id.guid_viewpager);
		// Jumps to the third page without smooth scrolling; the idle lets the pager create that
		// page before its switcher tag is looked up.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment lastPage = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.guid_viewpager + ":2");
		assertTrue(lastPage instanceof GuidPage3Fragment);

		lastPage.getView().findViewById(R.id.start).performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// The guide finishes itself after starting login.
		assertTrue(activity.isFinishing());
	}

	private void assertShown(MainTabActivity activity, String tag, Class<?> type) {
		// Fragment transactions from the tab clicks commit on the main looper, so it is idled
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// The tag is the assertion message, so a failure names the tab.
		assertTrue(tag, type.isInstance(fragment));
		assertTrue(tag, fragment.isVisible());
	}
}
