package com.zalremex.chejia.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * At the end of a slide-out, the slid layout is hidden (RateStepFragment's step list,
 * SelectCarFragment's second and third levels, SelectCityActivity's city list).
 */
public class AnimationEndListener implements Animation.AnimationListener {

	final View slidView;

	public AnimationEndListener(View slidView) {
		this.slidView = slidView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		slidView.setVisibility(View.GONE);
		// A kept (fill-after) animation would go on drawing the gone layout where it slid to.
		slidView.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
