/*
 * Tests the appraisal result screen and price correction. An appraisal fetched from NetLib opens
 * the result screen, which must show the car name, the date with year and month, and an empty sale
 * history. The intent started by the correct button builds the correction screen, where a price is
 * entered and submitted. A second appraisal with the same first argument must then list that price
 * as a sale. open builds the result screen with the appraisal passed under AppConfig.carMsgType.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.RateResultCarSellHistory;
import com.zalremex.chejia.net.NetLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The result screen shows the appraisal and the model's sale history (none yet); the user corrects the
 * price, and the next result screen of that model lists the corrected price as a sale.
 */
@RunWith(RobolectricTestRunner.class)
public class RateResultJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void correctedPriceShowsInTheModelsSaleHistory() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000015", "secret15");
		RateResult rate = NetLib.getInstance().getRatePrice("10102", "3.5", "101", "2015/3/").data;

		final RateResultActivity result = open(rate);
		assertEquals(rate.car, ((TextView) result.findViewById(R.id.rate_result_name)).getText().toString());
		// The date argument "2015/3/" must come back on screen as the year and month, 2015 and 3.
		assertTrue(((TextView) result.findViewById(R.id.rate_result_date_miles)).getText().toString().contains("2015年3月"));
		// The sale history loads after the screen is built, so the empty view is polled for.
		TestPhone.waitFor("no sales yet", () -> result.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

		result.findViewById(R.id.rate_result_correct).performClick();
		// The started intent is passed unchanged to the correction screen, so it carries whatever
		// the result screen put in it.
		Intent correct = shadowOf(result).getNextStartedActivity();
		final CorrectPriceActivity correctPrice = Robolectric.buildActivity(CorrectPriceActivity.class, correct).setup().get();
		((EditText) correctPrice.findViewById(R.id.correct_price)).setText("11.5");
		correctPrice.findViewById(R.id.submit).performClick();
		// The correction screen finishing marks the submission as done.
		TestPhone.waitFor("correction sent", correctPrice::isFinishing);

		// Same first argument "10102" but different mileage and date, so the correction is found
		// through that shared value rather than through the earlier appraisal.
		final RateResultActivity again = open(NetLib.getInstance().getRatePrice("10102", "5", "101", "2014/6/").data);
		final ListView sales = (ListView) again.findViewById(R.id.rate_history_list);
		TestPhone.waitFor("sale history", () -> sales.getAdapter().getCount() == 3); // header, title row, one sale
		// Index 2 skips the header and the title row, leaving the one sale.
		assertEquals("11.5", ((RateResultCarSellHistory) sales.getAdapter().getItem(2)).price);
	}

	private static RateResultActivity open(RateResult rate) {
		// The appraisal is passed as a Serializable extra under the same key for both screens
		// opened here.
		Intent intent = new Intent().putExtra(AppConfig.carMsgType, rate);
		return Robolectric.buildActivity(RateResultActivity.class, intent).setup().get();
	}
}
