/*
 * Fills a CitySelectAdapter with two sections, "A" and "B". Each section is a letter row of type 1
 * followed by 40 city rows of type 0, so positions 0 and 41 are the letter rows. It scrolls the
 * PinnedSectionListView by selection, measures and lays it out again at 480 by 200, and taps 3
 * pixels below the top edge, where the pinned letter row is drawn. It then checks which position
 * the click listener received.
 */
package com.zalremex.chejia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.adapter.CitySelectAdapter;
import com.zalremex.chejia.bean.CityBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The city list keeps the letter row of the section being read pinned at the top: a tap there
 * reaches that letter row, not the city drawn under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedSectionListViewTest {

	/**
	 * -1 means that no click has been delivered yet.
	 */
	int clicked = -1;

	@Test
	public void theSectionOfTheFirstVisibleRowIsPinnedAndTakesTheTap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<CitySelectAdapter.CityListEntry> entries = new ArrayList<CitySelectAdapter.CityListEntry>();
		for (String letter : new String[] { "A", "B" }) {
			// Type 1 marks a letter row. Each city row gets an empty CityBean as its data.
			entries.add(new CitySelectAdapter.CityListEntry(1, letter));
			for (int i = 0; i < 40; i++) {
				CitySelectAdapter.CityListEntry city = new CitySelectAdapter.CityListEntry(0, letter + i);
				city.data = new CitySelectAdapter.CityItem(new CityBean());
				entries.add(city);
			}
		}
		PinnedSectionListView list = new PinnedSectionListView(activity);
		activity.setContentView(list);
		list.setAdapter(new CitySelectAdapter(activity, entries));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked = position;
			}
		});

		// Position 5 is a city in section A, so the first visible row is a city and not the letter
		// row at 0.
		scrollTo(list, 5);
		assertTrue(list.getFirstVisiblePosition() > 0);
		tapTop(list);
		// The tap lands on the pinned copy of "A", so the listener gets position 0 even though a
		// city row is drawn beneath it.
		assertEquals(0, clicked);

		// the second section's rows pin "B" (position 41) instead
		scrollTo(list, 45);
		// Beyond 41, so the real "B" letter row has scrolled off and only its pinned copy is
		// drawn.
		assertTrue(list.getFirstVisiblePosition() > 41);
		tapTop(list);
		assertEquals(41, clicked);
	}

	/**
	 * The selection moves the rows only once the list is measured and laid out again; idle then
	 * runs anything those steps posted.
	 */
	private void scrollTo(PinnedSectionListView list, int position) {
		list.setSelectionFromTop(position, 0);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tapTop(PinnedSectionListView list) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point 50 ms apart make a tap rather than a scroll, and idle runs
		// the click that the list posts.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 3, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 3, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
