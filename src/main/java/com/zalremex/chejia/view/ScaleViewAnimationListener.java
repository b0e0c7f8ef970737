/*
 * Shows the ScaleView as its animation starts. When the animation ends, it sends that view's
 * nextMessage to its outer Guid1View's handler, so each scale view names the step that follows it.
 */
package com.zalremex.chejia.view;

import android.view.View;
import android.view.animation.Animation;

class ScaleViewAnimationListener implements Animation.AnimationListener {

	final Guid1View.ScaleView scaleView;

	ScaleViewAnimationListener(Guid1View.ScaleView scaleview) {
		super();
		scaleView = scaleview;
	}

	public void onAnimationStart(Animation animation) {
		scaleView.setVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		scaleView.outer.handler.sendEmptyMessage(scaleView.nextMessage);
	}
}
