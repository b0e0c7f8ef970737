// Stand-in for the pull-to-refresh widget library's animation helper (vendor copy in
// com.iss.view.pulltorefresh), which can't be had.
package com.iss.view.pulltorefresh;

import android.view.View;

public class AnimationCompat {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
