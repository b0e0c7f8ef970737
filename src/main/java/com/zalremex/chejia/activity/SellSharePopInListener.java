package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the view of {@link SellShareActivity} has popped in, it starts fading out.
 */
class SellSharePopInListener implements Animation.AnimationListener {

	final SellShareActivity activity;
	final View view;

	SellSharePopInListener(SellShareActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.startAnimation(activity.popFadeAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
