/*
 * On any touch of the input, hides the attach panel and the keyboard; returning false lets the
 * view still handle the touch itself.
 */
package com.zalremex.chejia.activity;

import android.view.MotionEvent;
import android.view.View;

import com.zalremex.chejia.util.CommonUtils;

class IMChatInputTouchListener implements View.OnTouchListener {
	final IMChatActivity activity;

	IMChatInputTouchListener(IMChatActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent motionevent) {
		this.activity.hideAttachPanel();
		CommonUtils.hideKeyboard(this.activity.self);
		return false;
	}
}
