package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.bean.DetailResultBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.fragment.RateStepFragment;
import com.zalremex.chejia.net.NetLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From the result screen the user starts the detailed appraisal, marks a dented body part on the
 * first step, goes through the steps with the bottom buttons and submits; the report page opens and the
 * detailed price is below the quick one; back from it leads to the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRateJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void damageLowersTheDetailedPriceAndTheReportOpens() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000016", "secret16");
		RateResult rate = NetLib.getInstance().getRatePrice("10102", "3.5", "101", "2015/3/").data;
		RateResultActivity result = Robolectric.buildActivity(RateResultActivity.class,
				new Intent().putExtra(AppConfig.carMsgType, rate)).setup().get();
		result.findViewById(R.id.result_detail_rate).performClick();

		final RateDetailStepsActivity steps = Robolectric.buildActivity(RateDetailStepsActivity.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RateDetailSchetch.class.getName(), shadowOf(steps).getNextStartedActivity().getComponent().getClassName());
		Fragment first = steps.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ListView parts = (ListView) first.getView().findViewById(R.id.step_list1);
		ListView kinds = (ListView) first.getView().findViewById(R.id.step_list2);
		shadowOf(parts).performItemClick(0); // a body part checked, a kind picked, the part unchecked: none kept
		shadowOf(kinds).performItemClick(1);
		shadowOf(parts).performItemClick(0);
		assertEquals("", ((RateStepFragment) first).getSelectedDamageIds());
		shadowOf(parts).performItemClick(0); // a body part
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, kinds.getVisibility());
		assertTrue(((CarDamageBean) kinds.getAdapter().getItem(1)).content.endsWith("凹陷"));
		shadowOf(kinds).performItemClick(1);

		clickShown(steps, "Next");
		clickShown(steps, "Next");
		clickShown(steps, "Submit");
		TestPhone.waitFor("report", () -> shadowOf(steps).peekNextStartedActivityForResult() != null // the guide's too
				&& shadowOf(steps).peekNextStartedActivityForResult().requestCode == 110);
		Intent report = shadowOf(steps).getNextStartedActivityForResult().intent;
		DetailResultBean detail = (DetailResultBean) report.getSerializableExtra("_EXTRA");
		RateDetailResultActivity page = Robolectric.buildActivity(RateDetailResultActivity.class, report).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = findWebView(page.findViewById(R.id.container));
		assertEquals(detail.url, shadowOf(web).getLastLoadedUrl());
		shadowOf(page).setCallingActivity(steps.getComponentName()); // as started for a result
		page.onBackPressed(); // back to the result page below
		assertEquals(RateResultActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		RateResult detailed = NetLib.getInstance().getRateHistory("1", "0").data.list.get(0);
		assertEquals(rate.id, detailed.id);
		assertTrue(detailed.price < rate.price);
	}

	/** Clicks the button with this text on the flipper's shown page. */
	private static void clickShown(RateDetailStepsActivity steps, String text) {
		ViewGroup shown = (ViewGroup) steps.flipper.getCurrentView();
		for (int i = 0; i < shown.getChildCount(); i++) {
			if (text.equals(((TextView) shown.getChildAt(i)).getText().toString())) {
				shown.getChildAt(i).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " shown");
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) return (WebView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
