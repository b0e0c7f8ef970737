/*
 * Toggles the ChatCarSourceDetail shadow panel on click: a visible panel plays downOutAnim and a
 * hidden one plays upInAnim, while taps are ignored during calling or an animation.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
	final ChatCarSourceDetail chatCarSourceDetail;

	PanelClickListener(ChatCarSourceDetail chatCarSourceDetail) {
		this.chatCarSourceDetail = chatCarSourceDetail;
	}

	@Override
	public void onClick(View v) {
		if (!chatCarSourceDetail.calling) {
			if (chatCarSourceDetail.shadowVisible && !chatCarSourceDetail.animating) {
				chatCarSourceDetail.shadowView.clearAnimation();
				chatCarSourceDetail.shadowView.startAnimation(chatCarSourceDetail.downOutAnim);
			} else if (!chatCarSourceDetail.shadowVisible && !chatCarSourceDetail.animating) {
				// The view goes invisible before upInAnim starts;
				// PanelAnimationListener.onAnimationEnd sets it visible again.
				chatCarSourceDetail.shadowView.setVisibility(View.INVISIBLE);
				chatCarSourceDetail.shadowView.clearAnimation();
				chatCarSourceDetail.shadowView.startAnimation(chatCarSourceDetail.upInAnim);
			}
		}
	}
}
