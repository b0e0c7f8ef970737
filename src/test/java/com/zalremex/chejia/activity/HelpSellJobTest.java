/*
 * Runs the sell flow from the main tab to the server's car list. The brand filter screen is never
 * built: its result is handed straight to the start screen, carrying model 10101 from AppDbUtils.
 * The form is then filled through its city and date popups and its text fields. A price of 0 is
 * refused, and a price of 9 goes through to the result screen. Finally a subscription to model
 * 10101 created through NetLib must list exactly this one car.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.view.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/**
 * From the appraise tab the user picks the car, then fills in city, first registration, price, mileage and name
 * (the phone comes from the session) and submits; the platform then has the car on offer, as a subscriber of the model sees.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpSellJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void askThePlatformToSellMyCar() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000030", "secret30");

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// This click starts the start screen, which is built from the intent it recorded.
		main.findViewById(R.id.tab_rate_help_sell).performClick();
		HelpSellStartActivity start = Robolectric.buildActivity(HelpSellStartActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		start.findViewById(R.id.help_sell_car_layout).performClick();
		Intent filter = shadowOf(start).getNextStartedActivity();
		// The test only checks which screen was asked for; that screen is never built.
		assertEquals(CarBrandFilterActivity.class.getName(), filter.getComponent().getClassName());
		String carName = AppDbUtils.getCarModelFullName("10101"); // what the filter screen hands back
		// The intent's action carries the full model name, and the carMsgType extra carries the
		// model itself. The cast selects the Serializable overload of putExtra.
		Intent picked = new Intent(carName).putExtra(AppConfig.carMsgType, (Serializable) AppDbUtils.getCarModelByCarId("10101"));
		// Delivers the intent to the start screen as if the filter screen had finished with
		// RESULT_OK.
		shadowOf(start).receiveResult(filter, Activity.RESULT_OK, picked);
		start.findViewById(R.id.help_sell_next).performClick();

		final HelpSellActivity sell = Robolectric.buildActivity(HelpSellActivity.class, shadowOf(start).getNextStartedActivity())
				.setup().get();
		// The name picked on the start screen reaches the form through the intent started by next.
		assertEquals(carName, ((TextView) sell.findViewById(R.id.sell_car_text)).getText().toString());
		assertEquals("13800000030", ((TextView) sell.findViewById(R.id.help_sell_phone_text)).getText().toString());
		sell.findViewById(R.id.help_sell_city_layout).performClick();
		TestPhone.waitFor("city picker shown", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.picker_ok).performClick();
		sell.findViewById(R.id.help_sell_date_layout).performClick();
		// Runs the main looper so the date popup is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		View datePopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// In this popup, the wheel with id picker_provnce holds the years.
		WheelView years = datePopup.findViewById(R.id.picker_provnce);
		years.setCurrentItem(years.getCurrentItem() - 1); // last year: any month of it is past
		datePopup.findViewById(R.id.picker_ok).performClick();
		// A text containing the year character shows a date was taken from the popup.
		assertTrue(((TextView) sell.findViewById(R.id.help_sell_date_text)).getText().toString().contains("年"));
		((EditText) sell.findViewById(R.id.help_sell_price_text)).setText("0");
		((EditText) sell.findViewById(R.id.help_sell_miles_text)).setText("3.5");
		((EditText) sell.findViewById(R.id.help_sell_name_text)).setText("李四");
		sell.findViewById(R.id.sell_commit).performClick();
		// The form stays open, so the price can be corrected and sent again.
		assertEquals(null, shadowOf(sell).getNextStartedActivity()); // a price of 0 is refused
		((EditText) sell.findViewById(R.id.help_sell_price_text)).setText("9");
		sell.findViewById(R.id.sell_commit).performClick();
		TestPhone.waitFor("request sent", () -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful send, the form starts the result screen.
		Intent result = shadowOf(sell).getNextStartedActivity();
		assertEquals(HelpResultActivity.class.getName(), result.getComponent().getClassName());
		HelpResultActivity done = Robolectric.buildActivity(HelpResultActivity.class, result).setup().get();
		assertEquals("帮卖车", ((TextView) done.findViewById(R.id.header_title_text)).getText().toString());

		// a subscriber of the model (no city, no price limit) now sees the car
		NetLib net = NetLib.getInstance();
		// The returned data is the new subscription, and its id selects the cars listed for it.
		SubscribleBean sub = net.addSub("10101", "-1", null, "").data;
		BaseList<SubCarSourceBean> sources = net.getSubSource("0", "0", sub.id).data;
		// Exactly one car means the sell request became a car on offer for model 10101.
		assertEquals(1, sources.list.size());
		// Only the leading digit is pinned, so whatever formatting the server adds after the price
		// still passes.
		assertTrue(sources.list.get(0).price.startsWith("9"));
	}
}
