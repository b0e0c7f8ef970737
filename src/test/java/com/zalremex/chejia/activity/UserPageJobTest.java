/*
 * Registers an appraiser and fills in their name, speciality, summary and city while they are
 * logged in, then registers a second account, which becomes the session user. As that user, the
 * test opens the appraiser's page, checks the fields shown and sends a friend request. It then
 * switches the session to the appraiser and opens my page, which must show the request as state 3
 * with the friend button enabled.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * I open an appraiser's page: it shows their name, city, speciality and profile, and the
 * friend button sends them my request; their page of me then offers to accept it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void appraiserPageShowsTheirDataAndSendsMyRequest() throws Exception {
		TestPhone.startServers();
		UserInfo appraiser = TestPhone.registerAndLogIn("13800000002", "secret2");
		// The profile calls below take no user id, so they apply to the account logged in just
		// before, the appraiser.
		NetLib net = NetLib.getInstance();
		net.resetName(appraiser.id, "王师傅");
		net.resetGoodat("德系车");
		net.resetSummary("十年二手车评估");
		net.updateCity("1");
		UserInfo me = TestPhone.registerAndLogIn("13800000001", "secret1");

		ApprCenterActivity page = Robolectric.buildActivity(ApprCenterActivity.class,
				new Intent().putExtra("_FRIEND_ID", appraiser.id)).setup().get();
		TestPhone.waitFor("their page", () -> page.findViewById(R.id.app_center_add_friend).isEnabled());
		assertEquals("王师傅", text(page, R.id.app_center_name));
		// The expected city is read from the server's user data for the same account, not written
		// out by hand.
		assertEquals(net.getUserInfo(appraiser.id).data.city_name, text(page, R.id.area));
		assertTrue(text(page, R.id.app_center_introduce).endsWith("德系车"));
		// The summary is shown with two tab characters in front.
		assertEquals("\t\t十年二手车评估", text(page, R.id.appr_center_des));

		page.findViewById(R.id.app_center_add_friend).performClick();
		TestPhone.waitFor("request sent", () -> !page.findViewById(R.id.app_center_add_friend).isEnabled());
		// Saving the appraiser as the session user makes my page load from their side.
		SessionManager.saveUserInfo(appraiser);
		BusinessDataActivity mine = Robolectric.buildActivity(BusinessDataActivity.class,
				new Intent().putExtra("_FRIEND_ID", me.id)).setup().get();
		// userInfo is filled after setup, so the test waits for it before reading the friend
		// state.
		TestPhone.waitFor("my page", () -> mine.userInfo != null);
		assertEquals(3, mine.userInfo.friendState());
		assertTrue(mine.findViewById(R.id.business_data_add_friend).isEnabled());
	}

	/**
	 * Reads a TextView's text as a String, so the assertions can compare plain strings.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
