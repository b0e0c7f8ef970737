package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalremex.chechong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The overlay opened from a result (rate_result_more) slides in sell, buy and ask-an-appraiser; sell
 * opens the release form for a car for sale, ask-an-appraiser goes back to the main screen's messages tab,
 * and Back slides the choices out and closes the overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseBuySellJobTest {

	@Test
	public void choicesOpenTheirScreensAndBackClosesTheOverlay() {
		Intent fromResult = new Intent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY).putExtra("_TYPE", 1);
		ChooseBuySellActivity overlay = Robolectric.buildActivity(ChooseBuySellActivity.class, fromResult).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.appr).getVisibility());
		assertEquals(View.VISIBLE, overlay.findViewById(R.id.sell).getVisibility());

		overlay.findViewById(R.id.sell_btn).performClick();
		Intent sell = shadowOf(overlay).getNextStartedActivity();
		assertEquals(CarSourceReleaseActivity.class.getName(), sell.getComponent().getClassName());
		assertEquals(1, sell.getIntExtra("_TYPE", 0));
		overlay.onBackPressed();
		assertFalse(overlay.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(overlay.isFinishing());

		ChooseBuySellActivity again = Robolectric.buildActivity(ChooseBuySellActivity.class, fromResult).setup().get();
		again.findViewById(R.id.appr_btn).performClick();
		Intent appr = shadowOf(again).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), appr.getComponent().getClassName());
		assertEquals(6, appr.getIntExtra("_TYPE", 0));
	}
}
