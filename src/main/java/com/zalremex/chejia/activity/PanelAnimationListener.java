/*
 * Tracks the ChatCarSourceDetail panel animation by raising animating at start and, at the end,
 * clearing it and marking the shadow view visible.
 */
package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener {
	final ChatCarSourceDetail chatCarSourceDetail;

	PanelAnimationListener(ChatCarSourceDetail chatCarSourceDetail) {
		this.chatCarSourceDetail = chatCarSourceDetail;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		chatCarSourceDetail.animating = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// PanelClickListener ignores taps while animating is set, so clearing it here lets the
		// next tap start an animation.
		chatCarSourceDetail.animating = false;
		chatCarSourceDetail.shadowVisible = true;
		chatCarSourceDetail.shadowView.setVisibility(View.VISIBLE);
	}
}
