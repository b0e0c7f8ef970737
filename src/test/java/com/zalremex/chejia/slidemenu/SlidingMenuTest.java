/*
 * Builds a SlidingMenu inside a plain activity, gives it a menu view and a content view, and
 * measures and lays it out at 480 by 800. It then toggles the menu through showMenu, showContent
 * and synthetic drags. Slides finish only when the main looper is idled, which idle does for one
 * second of fake time. The opened counter shows how many times the open listener has fired.
 */
package com.zalremex.chejia.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The side menu as the main screen drives it: showMenu opens it and tells the open listener once
 * it is open, showContent closes it; with touch mode 2 a swipe leaves it shut, with 1 it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlidingMenuTest {

	/**
	 * Counts OnOpenedListener calls across the whole test, so the final 2 includes the call caused
	 * by showMenu.
	 */
	int opened;

	@Test
	public void showMenuAndShowContentToggleTheMenuAndSwipesFollowTheTouchMode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlidingMenu menu = new SlidingMenu(activity);
		menu.setMenu(new View(activity));
		menu.setContent(new View(activity));
		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				opened++;
			}
		});
		activity.setContentView(menu);
		// Measuring and laying out gives the menu a 480-pixel width to slide across. Until then
		// its width is zero.
		menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		menu.layout(0, 0, 480, 800);

		menu.showMenu(true);
		// isMenuShowing is already true before the slide ends, but the listener has fired only
		// after idle lets the slide finish.
		assertTrue(menu.isMenuShowing());
		idle();
		assertEquals(1, opened);
		menu.showContent(true);
		idle();
		assertFalse(menu.isMenuShowing());

		// The same swipe is replayed under mode 2 and then mode 1, so only the touch mode accounts
		// for the different outcome.
		menu.setTouchModeAbove(2);
		swipeRight(menu);
		assertFalse(menu.isMenuShowing());
		menu.setTouchModeAbove(1);
		swipeRight(menu);
		assertTrue(menu.isMenuShowing());
		assertEquals(2, opened);
	}

	@Test
	public void menuShownBeforeTheFirstLayoutIsVisibleAfterIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SlidingMenu menu = new SlidingMenu(activity);
		View behind = new View(activity);
		menu.setMenu(behind);
		menu.setContent(new View(activity));
		activity.setContentView(menu);
		// Shown without animation before any measure or layout. The checks after the first layout
		// show the menu kept that state and its view is on screen.
		menu.showMenu(false);
		menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		menu.layout(0, 0, 480, 800);
		assertTrue(menu.isMenuShowing());
		assertTrue(behind.isShown());
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Presses at x 200, moves in 40-pixel steps from 220 to 460 with 400 ms between steps, and
	 * lifts at 460. That makes a slow 260-pixel drag to the right, after which idle lets the menu
	 * settle.
	 */
	private void swipeRight(SlidingMenu menu) {
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
		for (int x = 220; x <= 460; x += 40) {
			t += 400;
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 400, 0));
		}
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 460, 400, 0));
		idle();
	}
}
