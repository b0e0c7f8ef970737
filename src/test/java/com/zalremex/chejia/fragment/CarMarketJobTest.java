package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.activity.SelectCityActivity;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.net.NetLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The car market tab lists the for-sale posts on its sell page and the wanted posts on its buy page;
 * pulling the list up adds the next page, the search box narrows the shown page to the posts with the typed word,
 * and the city picked with the place button reaches the shown page.
 */
@RunWith(RobolectricTestRunner.class)
public class CarMarketJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void sellAndBuyPagesListTheirPostsAndSearchNarrowsTheList() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13900000009", "secret9");
		NetLib net = NetLib.getInstance();
		// descript, images, address, contact, stype, area id
		assertTrue(net.releaseCarNews("出售宝马3系(进口) 2015年", "", "北京", "13900000009", "1", "").isSuccess());
		for (int i = 0; i < 10; i++) {
			assertTrue(net.releaseCarNews("出售二手车" + i, "", "北京", "13900000009", "1", "").isSuccess());
		}
		assertTrue(net.releaseCarNews("出售奥迪A4 2013年", "", "北京", "13900000009", "1", "").isSuccess());
		assertTrue(net.releaseCarNews("求购本田雅阁", "", "北京", "13900000009", "0", "").isSuccess());
		assertTrue(net.releaseCarNews("求购奔驰C级", "", "深圳", "13900000009", "0", "402").isSuccess());

		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		activity.findViewById(R.id.moreTabLayout).performClick();
		TestPhone.waitFor("the market tab", () -> activity.getSupportFragmentManager().findFragmentByTag("throttle") != null);
		final CarMarketFragment market = (CarMarketFragment) activity.getSupportFragmentManager().findFragmentByTag("throttle");
		later(1);
		TestPhone.waitFor("the sell page's first page", () -> rows(market.sellFragment).length == 10);
		assertEquals("出售奥迪A4 2013年", rows(market.sellFragment)[0]);
		// pulling up loads the next page below the rows shown
		market.sellFragment.refreshListener.onPullUpToRefresh(market.sellFragment.listView);
		TestPhone.waitFor("the sell page's next page", () -> rows(market.sellFragment).length == 12);
		assertEquals("出售宝马3系(进口) 2015年", rows(market.sellFragment)[11]);

		((EditText) market.getView().findViewById(R.id.search_edit)).setText("宝马3系("); // a bracket in the key is plain text
		later(2); // the search waits for a second of no typing
		TestPhone.waitFor("the search result", () -> rows(market.sellFragment).length == 1);
		assertEquals("出售宝马3系(进口) 2015年", rows(market.sellFragment)[0]);

		market.getView().findViewById(R.id.tab_car_market_buy).performClick();
		later(1);
		TestPhone.waitFor("the buy page's rows", () -> rows(market.buyFragment).length == 2);
		assertEquals("求购本田雅阁", rows(market.buyFragment)[1]);

		// the place button picks a city, and the shown page narrows to that city's posts
		market.getView().findViewById(R.id.new_car_market_choice_place).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SELECTED_CITY_CODE", 402));
		assertEquals(402, market.buyFragment.placeCode);
		later(2);
		TestPhone.waitFor("the city's posts", () -> rows(market.buyFragment).length == 1);
		// a pull-down keeps to the city
		market.buyFragment.refreshListener.onPullDownToRefresh(market.buyFragment.listView);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("[求购奔驰C级]", java.util.Arrays.toString(rows(market.buyFragment)));
	}

	/** Lets seconds pass on the main looper's clock, as the pages post their requests with a delay. */
	private static void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String[] rows(android.support.v4.app.Fragment page) {
		if (page.getView() == null) return new String[0];
		android.widget.ListView list = (android.widget.ListView) ((com.iss.view.pulltorefresh.PullToRefreshListView) page
				.getView().findViewById(R.id.car_market_sell_list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) return new String[0];
		java.util.List<String> des = new java.util.ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof CarSourceBean) des.add(((CarSourceBean) adapter.getItem(i)).des);
		}
		return des.toArray(new String[0]);
	}
}
