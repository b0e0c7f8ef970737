/*
 * Makes the PopView visible as its animation starts. When the animation ends, it sends message 3
 * through the handler of the PopView's outer Guid1View, which moves the guide to its next step.
 */
package com.zalremex.chejia.view;

import android.view.View;
import android.view.animation.Animation;

class PopViewAnimationListener implements Animation.AnimationListener {

	final Guid1View.PopView popView;

	final Guid1View outer;

	PopViewAnimationListener(Guid1View.PopView popview, Guid1View guid1view) {
		super();
		popView = popview;
		outer = guid1view;
	}

	public void onAnimationStart(Animation animation) {
		popView.setVisibility(View.VISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		popView.outer.handler.sendEmptyMessage(3);
	}
}
