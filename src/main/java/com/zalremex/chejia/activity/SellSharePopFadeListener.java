/*
 * Ends the pop-in then fade-out chain that SellSharePopInListener starts; only the end callback
 * acts.
 */
package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the popped view of {@link SellShareActivity} once it has faded out.
 */
class SellSharePopFadeListener implements Animation.AnimationListener {

	final SellShareActivity activity;
	final View view;

	SellSharePopFadeListener(SellShareActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE also gives up the view's layout space once it has faded.
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
