/*
 * Records the display metrics of the first activity passed to init in static fields. The private
 * instance only marks that init has run, so later calls change nothing. The fields read 0 until
 * the first call.
 */
package com.zalremex.chejia.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private static ScreenInfo instance;
	public static float density;
	public static float scaledDensity;
	public static int widthPixels;
	public static int heightPixels;

	public static void init(Activity activity) {
		if (instance == null) {
			DisplayMetrics displayMetric = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetric);
			density = displayMetric.density;
			scaledDensity = displayMetric.scaledDensity;
			widthPixels = displayMetric.widthPixels;
			heightPixels = displayMetric.heightPixels;
			instance = new ScreenInfo();
		}
	}
}
