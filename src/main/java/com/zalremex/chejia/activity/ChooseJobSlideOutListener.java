/*
 * Follows a slide-out with a return slide. Once the first animation ends, the same view moves from
 * slideEndY back to its own position over 400 ms and holds that final state. The new animation
 * replaces the activity's fadeAnim.
 */
package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class ChooseJobSlideOutListener implements Animation.AnimationListener {
	final ChooseJobActivity activity;
	final View view;

	ChooseJobSlideOutListener(ChooseJobActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
		this.view.setVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		activity.fadeAnim = new TranslateAnimation(0.0F, 0.0F, this.activity.slideEndY, 0.0F);
		activity.fadeAnim.setDuration(400L);
		activity.fadeAnim.setInterpolator(this.activity.interpolator);
		activity.fadeAnim.setFillAfter(true);
		view.startAnimation(this.activity.fadeAnim);
	}
}
