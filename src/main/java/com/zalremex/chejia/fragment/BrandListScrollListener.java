/*
 * Closes SelectCarFragment's third level as soon as the user starts dragging the list it is
 * attached to.
 */
package com.zalremex.chejia.fragment;

import android.widget.AbsListView;

class BrandListScrollListener implements AbsListView.OnScrollListener {

	final SelectCarFragment owner;

	BrandListScrollListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger drag closes it; a fling or a return to idle does nothing.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			owner.hideLevel3();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
