/*
 * A single tap up runs the activity's AsyncRequestTask with the key "leaveChatGroup" and the
 * current chatGroupId.
 */
package com.zalremex.chejia.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GroupLeaveGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ChatGroupDetailActivity chatGroupDetailActivity;

	GroupLeaveGestureListener(ChatGroupDetailActivity chatGroupDetailActivity) {
		this.chatGroupDetailActivity = chatGroupDetailActivity;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		chatGroupDetailActivity.new AsyncRequestTask("leaveChatGroup").execute(chatGroupDetailActivity.chatGroupId);
		// The superclass result is returned, so the tap is not reported as consumed.
		return super.onSingleTapUp(e);
	}

}
