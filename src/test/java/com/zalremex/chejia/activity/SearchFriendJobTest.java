/*
 * Registers two accounts through TestPhone, renames the first and then leaves the second logged
 * in. As the second account, the test searches by a name prefix, opens the found user's page and
 * sends a friend request. It then switches the saved session to the first account and reads its
 * pending requests from the server. Servers start inside the test and stop after it.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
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

import java.time.Duration;

/**
 * I search a user by name, open the found user's page and ask to be friends; the other user
 * then has my request pending.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void foundUserGetsMyFriendRequest() throws Exception {
		TestPhone.startServers();
		// The other user is registered and renamed first; registering the second account
		// afterwards makes it the session user for the search and request.
		UserInfo other = TestPhone.registerAndLogIn("13800000002", "secret2");
		NetLib.getInstance().resetName(other.id, "王师傅");
		UserInfo me = TestPhone.registerAndLogIn("13800000001", "secret1");
		TestPhone.logInToChat();

		SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("王师");
		// Advances the main looper clock by 500 ms so that work posted with a delay after typing
		// can run before the results are polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView results = (ListView) search.findViewById(R.id.search_result_list);
		TestPhone.waitFor("search result", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
		// Builds row 0 from the adapter to read the name it shows, without waiting for the list to
		// lay out.
		TextView name = (TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.friend_list_item_name);
		assertEquals("王师傅", name.getText().toString());
		// A null view and position 0 still fire the list's item click listener for the first
		// result.
		results.performItemClick(null, 0, 0);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(BusinessDataActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(other.id, page.getStringExtra("_FRIEND_ID"));

		BusinessDataActivity business = Robolectric.buildActivity(BusinessDataActivity.class, page).setup().get();
		TestPhone.waitFor("their page", () -> business.findViewById(R.id.business_data_add_friend).isEnabled());
		business.findViewById(R.id.business_data_add_friend).performClick();
		TestPhone.waitFor("request sent", () -> !business.findViewById(R.id.business_data_add_friend).isEnabled());

		// Saving the other user makes the following NetLib call run as that account, so the
		// requests read are theirs.
		SessionManager.saveUserInfo(other);
		UserInfo asker = NetLib.getInstance().getAcceptFriends().data.get(0);
		assertEquals(me.id, asker.id);
		// State 3 is how the request from me shows up for its receiver in this flow.
		assertTrue(asker.friendState() == 3);
	}
}
