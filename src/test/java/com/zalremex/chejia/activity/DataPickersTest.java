/*
 * Opens the city, car and detailed-appraisal screens, which draw on the data shipped in the
 * assets, and checks that given texts are shown in a given order. assertShown flattens every
 * visible TextView of the window into a list in tree order and expects the texts to appear as a
 * subsequence of it. click finds the first visible view with the text and climbs up to an ancestor
 * that has a click listener. collect does both walks and records matching views only when a list
 * for them is passed.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chejia.bean.RateDetailParam;
import com.zalremex.chejia.util.CityDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The city, car and damage pickers list the rows shipped in the assets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough to show every shipped row
public class DataPickersTest {

	@Test
	public void cityPickerListsProvincesByLetterAndTheirCities() {
		Activity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Each letter must come before the provinces listed under it, and the provinces must keep
		// this order.
		assertShown(activity, "B", "北京", "G", "广东", "J", "江苏", "S", "上海", "四川", "Z", "浙江");
		click(activity, "浙江");
		assertShown(activity, "杭州", "宁波", "温州");
	}

	@Test
	public void carPickerListsBrandsSeriesAndModels() throws Exception {
		CityDbManager.initLogo(RuntimeEnvironment.getApplication()); // as the app's start does
		Activity activity = Robolectric.buildActivity(CarBrandFilterActivity.class).setup().get();
		assertShown(activity, "宝马", "本田", "大众", "丰田");
		click(activity, "大众");
		assertShown(activity, "一汽-大众", "速腾", "上汽大众", "帕萨特");
		click(activity, "速腾");
		assertShown(activity, "1.4T 自动 豪华型", "1.6L 手动 时尚型");
	}

	@Test
	public void detailedAppraisalListsDamageGroups() {
		// An empty RateDetailParam is enough for the steps screen to build its damage groups.
		Intent intent = new Intent().putExtra("_EXTRA", new RateDetailParam());
		Activity activity = Robolectric.buildActivity(RateDetailStepsActivity.class, intent).setup().get();
		assertShown(activity, "车身外观", "发动机舱", "驾驶舱", "前保险杠", "发动机盖");
	}

	/** The texts are shown, in this order. */
	private static void assertShown(Activity activity, String... texts) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), shown, null);
		// from is the index just after the last match, so each text must appear after the previous
		// one. For example, with shown [A, B, A] and texts A, A, the first A matches at 0 and from
		// becomes 1. The second A is then found at index 1 of the sublist [B, A], which is
		// position 2, and from becomes 3.
		int from = 0;
		for (String text : texts) {
			int at = shown.subList(from, shown.size()).indexOf(text);
			assertTrue(text + " in this order in " + shown, at >= 0);
			from += at + 1;
		}
	}

	/** Clicks the nearest clickable ancestor of the shown text. */
	private static void click(Activity activity, String text) {
		List<View> found = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), new ArrayList<String>(), found, text);
		// Throws IndexOutOfBoundsException when no visible view shows the text.
		View view = found.get(0);
		// Climbs the parents until the first one with a click listener, which then gets the click.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static void collect(View view, List<String> texts, List<View> found, String... wanted) {
		// Hidden and gone views are skipped together with their whole subtrees, so neither the
		// assertions nor the clicks see them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString();
			texts.add(text);
			// found is null when called from assertShown, which needs only the texts, and only the
			// first wanted text is compared.
			if (found != null && text.equals(wanted[0])) {
				found.add(view);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts, found, wanted);
			}
		}
	}
}
