/*
 * Drives the car picker in two passes against the local test servers. The first pass taps a brand,
 * a series and a model in the three pinned lists, then reads the finished picker's result intent.
 * The second pass types a VIN, which makes the picker start the VIN list screen for a result. That
 * screen is built from the started intent, its second row is clicked, and its result is handed
 * back to the picker with receiveResult. clickRow, hasText and clickable walk the view tree to
 * find a row by its shown text and click the first view in it that has a click listener.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.net.NetLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The car picker. The user taps brand, series and model and the model goes back to the caller with its
 * full name; then the user types a VIN, picks one of the models the VIN host offers, and that model goes back
 * (and the choice is reported to the VIN host).
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCarJobTest {

	/**
	 * Stops the servers after each test, even when an assertion failed, so they do not outlive it.
	 */
	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void brandSeriesModelAndVinEachAnswerTheChosenModel() throws Exception {
		// Started before any activity is built, so every request the screens send has a server to
		// reach.
		TestPhone.startServers();
		CarBrandFilterActivity picker = Robolectric.buildActivity(CarBrandFilterActivity.class).setup().get();
		// Each click loads the next list, and clickRow idles the main looper before searching so
		// those rows are there.
		clickRow((ListView) picker.findViewById(R.id.car_brand_pinnedlist), "大众");
		clickRow((ListView) picker.findViewById(R.id.car_brand_pinnedlist2), "速腾");
		clickRow((ListView) picker.findViewById(R.id.car_brand_pinnedlist3), "1.4T 自动 豪华型");

		// Picking a model finishes the picker with the model under RATE_RESULT_EXTRA and the
		// brand, series, year and model, joined by spaces, as the intent's action.
		assertTrue(picker.isFinishing());
		Intent chosen = shadowOf(picker).getResultIntent();
		assertEquals("10102", ((CarBrandBean) chosen.getSerializableExtra(AppConfig.RATE_RESULT_EXTRA)).id);
		assertEquals("大众 速腾 2015款 1.4T 自动 豪华型", chosen.getAction());

		// A fresh picker is needed because the first one has finished.
		final CarBrandFilterActivity vinPicker = Robolectric.buildActivity(CarBrandFilterActivity.class).setup().get();
		final String vin = "LSVAB21X9G2000001"; // model year 2016
		((EditText) vinPicker.findViewById(R.id.select_car_vin_input)).setText(vin);
		// Typing the VIN alone starts the list screen once the VIN host answers, which happens
		// asynchronously, hence the polling wait.
		TestPhone.waitFor("VIN models", () -> shadowOf(vinPicker).peekNextStartedActivityForResult() != null);
		Intent listIntent = shadowOf(vinPicker).getNextStartedActivityForResult().intent;
		ActivityController<VinSearchListActivity> list = Robolectric.buildActivity(VinSearchListActivity.class, listIntent).setup();
		ListView rows = (ListView) list.get().findViewById(R.id.vin_list);
		// More than one model must be offered, so the second row exists and picking it shows the
		// choice is not simply the first.
		assertTrue(rows.getAdapter().getCount() > 1);
		// Runs pending main-thread work before the row views are read.
		shadowOf(Looper.getMainLooper()).idle();
		View second = rows.getChildAt(1);
		String secondName = ((TextView) second.findViewById(R.id.vin_list_item_name)).getText().toString();
		second.performClick();
		// Hands the list screen's result to the picker, as the system would when the list screen
		// returns.
		shadowOf(vinPicker).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list.get()).getResultIntent());

		Intent vinChosen = shadowOf(vinPicker).getResultIntent();
		assertEquals(secondName, vinChosen.getAction());
		final String mid = ((CarBrandBean) vinChosen.getSerializableExtra(AppConfig.RATE_RESULT_EXTRA)).id;
		// The report of the choice reaches the VIN host asynchronously, and the first model that
		// host then returns for this VIN must be the chosen one.
		TestPhone.waitFor("click reported", () -> mid.equals("" + NetLib.getInstance().getVinCar(vin).data.get(0).mid));
	}

	/** Clicks the clickable part of the list row showing text. */
	static void clickRow(ListView list, String text) {
		// Lets rows loaded by the previous click arrive before the search.
		shadowOf(Looper.getMainLooper()).idle();
		// Only rows currently attached as children are searched, so a row scrolled out of view is
		// not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (hasText(row, text)) {
				// The click goes to the row itself or to its first descendant, depth first, that
				// has a click listener.
				clickable(row).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached when no attached row shows exactly this text.
		throw new AssertionError("no row " + text);
	}

	private static boolean hasText(View view, String text) {
		// Matches only the whole text, so a longer text that contains this one does not count.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	private static View clickable(View view) {
		// Depth first: the view itself wins over its children, and an earlier child subtree wins
		// over later ones.
		if (view.hasOnClickListeners()) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = clickable(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		// Null when nothing in this subtree has a click listener.
		return null;
	}
}
