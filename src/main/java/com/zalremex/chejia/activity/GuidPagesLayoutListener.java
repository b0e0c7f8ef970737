/*
 * Adjusts the guide page dots once, on the first global layout pass; the layoutDone flag makes
 * every later layout pass return at once.
 */
package com.zalremex.chejia.activity;

import android.view.ViewTreeObserver;

class GuidPagesLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final GuidPagesActivity activity;

	GuidPagesLayoutListener(GuidPagesActivity activity) {
		this.activity = activity;
	}

	public void onGlobalLayout() {
		if (this.activity.layoutDone)
			return;
		this.activity.adjustDotMargin();
		this.activity.layoutDone = true;
	}
}
