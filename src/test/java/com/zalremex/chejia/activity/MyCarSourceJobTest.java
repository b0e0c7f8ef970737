/*
 * Drives the my-car-sources screen. Three posts are created through NetLib, and the list must show
 * them newest first. One row's delete button must remove its post, and another row's refresh
 * button must move its post to the top. rows reads the descriptions the adapter now holds,
 * clickInRow builds the row for a named post and taps one of its buttons, and descriptions turns
 * the server's list into the same form so screen and server can be compared at the end.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.net.NetLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * My car sources lists the user's posts newest first; the row's delete button removes that post, and its
 * refresh button bumps the post to the top of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarSourceJobTest {

	/**
	 * Servers are started inside the test but stopped here, so they stop even when an assertion
	 * fails.
	 */
	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void listsMyPostsDeletesOneAndBumpsAnother() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13900000012", "secret12");
		for (String des : new String[] { "A 出售捷达", "B 出售桑塔纳", "C 求购飞度" }) {
			// Descriptions containing the keyword checked here are sent with "0" and the rest with
			// "1"; each release must succeed before the screen opens.
			assertTrue(NetLib.getInstance().releaseCarNews(des, "", "北京", "13900000012", des.contains("求购") ? "0" : "1", "")
					.isSuccess());
		}

		MyCarSourceActivity activity = Robolectric.buildActivity(MyCarSourceActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_car_source_list)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the delayed first load, then the header's scroll
		// Polled until all three posts are listed, since the list fills after setup returns.
		TestPhone.waitFor("my posts", () -> rows(list).size() == 3);
		// Newest first: C was released last, so it leads and A comes last.
		assertArrayEquals(new String[] { "C 求购飞度", "B 出售桑塔纳", "A 出售捷达" }, rows(list).toArray());

		clickInRow(list, "B 出售桑塔纳", R.id.my_car_source_item_del);
		TestPhone.waitFor("the delete", () -> rows(list).size() == 2);
		// Deleting B leaves the other two in their previous order.
		assertArrayEquals(new String[] { "C 求购飞度", "A 出售捷达" }, rows(list).toArray());

		clickInRow(list, "A 出售捷达", R.id.my_car_source_item_ref);
		// Only the first row's prefix is polled; the full order is asserted on the next line.
		TestPhone.waitFor("the bump", () -> rows(list).get(0).startsWith("A"));
		assertArrayEquals(new String[] { "A 出售捷达", "C 求购飞度" }, rows(list).toArray());
		// The server's own list, fetched with "0", "0", must match the screen, so the bump is not
		// only a local reorder.
		assertArrayEquals(rows(list).toArray(), descriptions(NetLib.getInstance().getMyCarSource("0", "0").data.list));
	}

	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		List<String> des = new ArrayList<String>();
		// A null adapter gives an empty list instead of an exception, so waitFor can poll before
		// the list is filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Items that are not CarSourceBean are skipped, so only posts are compared.
			if (adapter.getItem(i) instanceof CarSourceBean) des.add(((CarSourceBean) adapter.getItem(i)).des);
		}
		return des;
	}

	private static Object[] descriptions(List<CarSourceBean> sources) {
		List<String> des = new ArrayList<String>();
		for (CarSourceBean source : sources) des.add(source.des);
		return des.toArray();
	}

	/** Taps a button in the row of the named post, as the adapter builds the row. */
	private static void clickInRow(ListView list, String des, int buttonId) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CarSourceBean && des.equals(((CarSourceBean) adapter.getItem(i)).des)) {
				// The row is built with a null convertView, so the click runs the listener the
				// adapter binds for that position.
				adapter.getView(i, null, list).findViewById(buttonId).performClick();
				return;
			}
		}
		// Fails the test when no row carries the given description.
		throw new AssertionError("no row " + des);
	}
}
