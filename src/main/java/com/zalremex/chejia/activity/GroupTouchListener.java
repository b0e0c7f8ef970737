/*
 * Passes every touch on the attached view to the activity's gestureDetector, and reports the event
 * consumed only when the detector does.
 */
package com.zalremex.chejia.activity;

import android.view.MotionEvent;
import android.view.View;

class GroupTouchListener implements View.OnTouchListener {
	final ChatGroupDetailActivity chatGroupDetailActivity;

	GroupTouchListener(ChatGroupDetailActivity chatGroupDetailActivity) {
		this.chatGroupDetailActivity = chatGroupDetailActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return chatGroupDetailActivity.gestureDetector.onTouchEvent(event);
	}
}
