/*
 * Logs in a new account, fetches a real rate result from the test server and opens the result
 * screen with it. From there the test follows the sell button to the share screen, raises the
 * price one step, shares to WeChat, and polls the server's share page until it shows the raised
 * price. It then clears the held price field to check how the screen handles empty input.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.net.NetLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * From the result screen the user opens the sale card, raises the asking price one step and shares it to
 * WeChat; the shared page carries the raised price.
 */
@RunWith(RobolectricTestRunner.class)
public class SellShareJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void sharedSaleCardCarriesTheRaisedPrice() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000017", "secret17");
		// The rate is fetched straight from the server with fixed query values, so the result
		// screen gets real data and the expected price can be computed from rate.price.
		RateResult rate = NetLib.getInstance().getRatePrice("10102", "3.5", "101", "2015/3/").data;
		RateResultActivity result = Robolectric.buildActivity(RateResultActivity.class,
				new Intent().putExtra(AppConfig.carMsgType, rate)).setup().get();
		result.findViewById(R.id.rate_result_sell).performClick();

		SellShareActivity share = Robolectric.buildActivity(SellShareActivity.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		assertEquals(rate.car, ((TextView) share.findViewById(R.id.rate_result_name)).getText().toString());
		share.findViewById(R.id.share_1000_btn_add).performClick();
		share.findViewById(R.id.share_weixin).performClick();

		// Rounds price + 0.1 to two decimals: a price of 12.34 gives 12.44 * 100 + 0.5 = 1244.5,
		// cast to 1244, then 12.44; concatenation then prints it as "12.44".
		final float raised = (float) (int) ((rate.price + 0.1f) * 100 + 0.5) / 100;
		// Page 0 on the test server is where this first share is expected.
		final URL page = new URL(TestPhone.api.baseUrl() + "/share/0");
		TestPhone.waitFor("shared page", () -> {
			try (InputStream in = page.openStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("售价：" + raised + "万");
			} catch (java.io.IOException notYet) {
				return false;
			}
		});

		// Emptying the held price field puts 0 back, and the price follows it.
		share.findViewById(R.id.share_sell_price_layout).performLongClick();
		// After the long click the switcher's current view is the edit field, so the cast holds
		// only after that click.
		EditText priceEdit = (EditText) ((TextSwitcher) share.findViewById(R.id.share_price_text)).getCurrentView();
		priceEdit.setText("");
		assertEquals("0", priceEdit.getText().toString());
		// The screen's price field is read directly to check that it followed the text back to 0.
		assertEquals(0f, share.price, 0f);
	}
}
