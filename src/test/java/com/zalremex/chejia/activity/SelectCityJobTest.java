/*
 * Opens the city picker with no test servers running, waits until the located city is shown, then
 * taps a province and a city through the adapter's own row views. The test checks that the side
 * list appears with that province's cities, and that the picker finishes with RESULT_OK and the
 * tapped city's area id.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.adapter.CitySelectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The city picker shows the located city, opens a province's cities beside the list, and hands the tapped
 * city's area id back to its caller under SELECTED_CITY_CODE.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityJobTest {

	@Test
	public void locatesTheCurrentCityAndReturnsTheCityPickedInAProvince() throws Exception {
		final SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		final TextView current = (TextView) activity.findViewById(R.id.new_car_current_city);
		// The located city is filled in after setup, so the test polls the label instead of
		// reading it once.
		TestPhone.waitFor("the located city", () -> "北京".equals(current.getText().toString()));

		ListView provinces = (ListView) activity.findViewById(R.id.car_city_pinnedlist);
		clickCity(provinces, "广东");
		ListView cities = (ListView) activity.findViewById(R.id.car_city_pinnedlist2);
		// 0 is View.VISIBLE: tapping a province shows the second list's layout.
		assertEquals(0, activity.findViewById(R.id.car_city_pinnedlist2_layout).getVisibility());
		assertEquals(3, cities.getAdapter().getCount());
		clickCity(cities, "深圳");

		ShadowActivity shadow = shadowOf(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// 402 is the area id the app's data holds for the tapped city; 0 is the default, returned
		// only if the extra is missing.
		assertEquals(402, shadow.getResultIntent().getIntExtra("SELECTED_CITY_CODE", 0));
	}

	/** Taps the row of the named city, as the adapter builds it. */
	private static void clickCity(ListView list, String name) {
		// Scans every adapter position for an entry of type 0 with the given text; entries of
		// other types are skipped even if their text matches.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CitySelectAdapter.CityListEntry entry = (CitySelectAdapter.CityListEntry) adapter.getItem(i);
			if (entry.type == 0 && name.equals(entry.text)) {
				// Builds that row's view fresh and clicks its inner clickable view, because the
				// listener is on that view rather than on the list.
				adapter.getView(i, null, list).findViewById(R.id.city_brand_item_click).performClick();
				return;
			}
		}
		// Throws when no row matches, so a renamed or missing city fails the test instead of
		// skipping the click.
		throw new AssertionError("no row " + name);
	}
}
