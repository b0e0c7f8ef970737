/*
 * Opens CarDatePicker's popup for the years 2000 to 2010 with 3 as the third argument, takes the
 * month WheelView from the popup's content, and lays it out at 240 by 400. It then drags the wheel
 * up by one row with hand-made touch events. Idling the main looper for two seconds of fake time
 * lets the wheel's settling scroll finish before the current item, the scrolling callbacks and the
 * OK result are checked.
 */
package com.zalremex.chejia.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zalremex.chechong.R;
import com.zalremex.chejia.view.wheel.WheelScrollListener;
import com.zalremex.chejia.view.wheel.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The date picker's wheels: the endless month wheel (Integer.MAX_VALUE items) is laid out and
 * dragged by one row, settles, tells its scrolling listener, and OK reports the month it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarDatePickerTest {

	/**
	 * Set by the date listener as {year, month}; it stays null if OK never reports.
	 */
	int[] picked;
	/**
	 * started and finished count the scrolling callbacks, so the test can check that one drag
	 * fires each of them exactly once.
	 */
	int started;
	int finished;

	@Test
	public void draggingTheMonthWheelOneRowPicksTheNextMonth() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CarDatePicker picker = new CarDatePicker(activity);
		picker.setOnDateSelectedListener(new CarDatePicker.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int year, int month) {
				picked = new int[] { year, month };
			}
		});
		picker.showPicker(2000, 2010, 3);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		// The month wheel is found under the id picker_city.
		WheelView months = (WheelView) content.findViewById(R.id.picker_city);
		months.addScrollingListener(new WheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				started++;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				finished++;
			}
		});
		months.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		months.layout(0, 0, 240, 400);
		// The wheel starts at item 1800 rather than near 0, inside an adapter of Integer.MAX_VALUE
		// items.
		assertEquals(1800, months.getCurrentItem());

		// drag up by one 40dp row (plus the touch slop, which the wheel does not move for)
		float rowHeight = 40 * activity.getResources().getDisplayMetrics().density;
		long down = SystemClock.uptimeMillis();
		// Down at y 300. The first move to 250 uses up the touch slop, and the second goes up one
		// more row height, which is 40dp converted to pixels by density.
		months.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 300, 0));
		months.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, 100, 250, 0));
		months.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, 100, 250 - rowHeight, 0));
		months.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 100, 250 - rowHeight, 0));
		// Two seconds of fake time let the release animation settle the wheel onto a whole row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		// The one-row drag moves the wheel from item 1800 to item 1801.
		assertEquals(1801, months.getCurrentItem());
		assertEquals(1, started);
		assertEquals(1, finished);
		content.findViewById(R.id.picker_ok).performClick();
		// OK reports 2010, the last year of the range given to showPicker, and the month that
		// follows from item 1801.
		assertEquals(2010, picked[0]);
		assertEquals(2, picked[1]);
	}
}
