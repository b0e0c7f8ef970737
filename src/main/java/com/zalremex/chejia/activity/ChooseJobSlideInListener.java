/*
 * Chains a second animation after a slide-in. When the first animation ends, the same view moves
 * from slideEndY to slideStartY while fading out over 400 ms. The new translation is stored in the
 * activity's baseAnim, and the set reports to the activity's animationListener.
 */
package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class ChooseJobSlideInListener implements Animation.AnimationListener {
	final ChooseJobActivity activity;
	final View view;

	ChooseJobSlideInListener(ChooseJobActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onAnimationStart(Animation animation) {
		// The view is visible from the first frame, even if it was hidden before the animation
		// started.
		this.view.setVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		AnimationSet fadeHeaderOut = new AnimationSet(true);
		fadeHeaderOut.setInterpolator(this.activity.interpolator);
		// fillAfter keeps the view at slideStartY and fully transparent after the set ends.
		fadeHeaderOut.setFillAfter(true);
		fadeHeaderOut.setDuration(400L);
		this.activity.baseAnim = new TranslateAnimation(0.0F, 0.0F, this.activity.slideEndY,
				this.activity.slideStartY);
		this.activity.baseAnim.setDuration(400L);
		AlphaAnimation baseAlpha = new AlphaAnimation(1.0F, 0.0F);
		fadeHeaderOut.setAnimationListener(this.activity.animationListener);
		fadeHeaderOut.addAnimation(this.activity.baseAnim);
		fadeHeaderOut.addAnimation(baseAlpha);
		view.startAnimation(fadeHeaderOut);
	}
}
