/*
 * Logs in, posts one car of a model in Beijing as a source, then adds a subscription for that
 * model from the list screen. The filter screen's answer is fed in with receiveResult, the price
 * popup's Done saves the subscription, and the add screen's result goes back to the list. The test
 * opens the subscription's detail, its one source and that source's web page. Finally it edits the
 * subscription on the server to a lower budget and feeds the edit back, after which both detail
 * pages must show no data.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppDbUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.time.Duration;

/**
 * The user adds a subscription for a car model from the list screen (car from the filter screen, price from
 * the popup, city from the location), sees it in the list with one new source, and opens it to see that source.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void subscribeToAModelAndSeeItsSources() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000029", "secret29");
		// Looks the city up in the app's local database; appending "" turns the numeric id into
		// the string sellCar takes.
		String beijing = AppDbUtils.getCityByCode("北京").id + "";
		// someone asks the platform to help sell one car of the model, in Beijing
		assertTrue(NetLib.getInstance().sellCar("10101", beijing, "2016-05", "9", "3.5", "张三", "13900000001", "")
				.isSuccess());

		final SubscribeListActivity list = Robolectric.buildActivity(SubscribeListActivity.class).setup().get();
		// The list screen shows a dialog while it loads; waiting for it to close lets the add
		// button act on a loaded list.
		TestPhone.waitFor("list loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
		list.findViewById(R.id.sub_list_add).performClick();
		Intent addIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(SubscribeAddActivity.class.getName(), addIntent.getComponent().getClassName());

		final SubscribeAddActivity add = Robolectric.buildActivity(SubscribeAddActivity.class, addIntent).setup().get();
		add.findViewById(R.id.filter_car_layout).performClick();
		Intent filter = shadowOf(add).getNextStartedActivity();
		// what the filter screen hands back for the model the user taps
		String carName = AppDbUtils.getCarModelFullName("10101");
		CarBrandBean car = AppDbUtils.getCarModelByCarId("10101");
		Intent picked = new Intent(carName).putExtra(AppConfig.RATE_RESULT_EXTRA, (Serializable) car);
		shadowOf(add).receiveResult(filter, Activity.RESULT_OK, picked);
		assertEquals(picked.getAction(), ((TextView) add.findViewById(R.id.filter_car)).getText().toString());
		add.findViewById(R.id.filter_price_layout).performClick();
		PopupWindow pricePopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Idling lets the popup lay out; a height above 0 shows the Done button was measured and
		// is on screen.
		shadowOf(Looper.getMainLooper()).idle();
		View done = pricePopup.getContentView().findViewById(R.id.complete);
		assertTrue("the price pop-up shows its Done button", done.getHeight() > 0);
		done.performClick();
		// The add screen finishes only once the subscription is saved, so its result intent is
		// read after this.
		TestPhone.waitFor("subscription saved", add::isFinishing);
		Intent saved = shadowOf(add).getResultIntent();

		// The add screen's result code and intent are passed back to the list exactly as it set
		// them.
		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), saved);
		final ListView rows = list.findViewById(R.id.subscribe_list);
		TestPhone.waitFor("subscription listed", () -> rows.getAdapter().getCount() == 1);
		SubscribleBean sub = (SubscribleBean) rows.getAdapter().getItem(0);
		assertEquals(car.id, sub.simple_id);
		// is_count 1 means one new source for the subscription, the car posted at the start.
		assertEquals(1, sub.is_count);

		rows.performItemClick(null, 0, 0);
		Intent detailIntent = shadowOf(list).getNextStartedActivity();
		// Opening the row sets the bean's count to 0 at once, on the same object the adapter
		// holds.
		assertEquals(0, sub.is_count);
		final SubscribeDetailActivity detail = Robolectric.buildActivity(SubscribeDetailActivity.class, detailIntent).setup().get();
		assertEquals(sub.name, ((TextView) detail.findViewById(R.id.sub_item_name)).getText().toString());
		// the price range of its sources: one source has none
		assertEquals("暂无价格", ((TextView) detail.findViewById(R.id.sub_item_price)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the pages' delayed first load, then the header's scroll
		final ListView sources = ((PullToRefreshListView) detail.findViewById(R.id.sub_source_list)).getRefreshableView();
		// The adapter count includes the pull-to-refresh list's header and footer views, so these
		// are subtracted to get source rows only.
		TestPhone.waitFor("source listed", () -> sources.getAdapter().getCount() - sources.getHeaderViewsCount() - sources.getFooterViewsCount() == 1);
		// Position headerViewsCount is the first source row, after the headers.
		sources.performItemClick(null, sources.getHeaderViewsCount(), 0);
		Intent info = shadowOf(detail).getNextStartedActivity();
		String page = ((SubCarSourceBean) info.getSerializableExtra("_EXTRA")).url;
		assertTrue(page.startsWith(TestPhone.api.baseUrl() + "/sell/"));
		CarSourceInfoActivity source = Robolectric.buildActivity(CarSourceInfoActivity.class, info).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The source screen loads the URL carried in the source bean, checked through the shadow
		// web view.
		assertEquals(page, shadowOf((WebView) source.findViewById(R.id.web)).getLastLoadedUrl());

		// the filter lowers the budget under the request's price: the pages list the edited subscription
		detail.filter(null);
		Intent edit = shadowOf(detail).getNextStartedActivity();
		// The edit is made on the server directly with the same subscription id and a budget of
		// "3"; its result is fed back as the edit screen's.
		SubscribleBean lower = NetLib.getInstance().addSub(car.id + "", "3", sub.id, "").data;
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("_EXTRA", lower));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the new pages' delayed first load
		final ViewPager pages = (ViewPager) detail.findViewById(R.id.pager);
		// The condition is false while any page lacks the no-data view and true only with exactly
		// two pages, so an empty pager does not end the wait.
		TestPhone.waitFor("no source within the budget", () -> {
			for (int i = 0; i < pages.getChildCount(); i++) {
				if (pages.getChildAt(i).findViewById(R.id.no_data).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return pages.getChildCount() == 2;
		});
	}
}
