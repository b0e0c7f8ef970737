package com.zalremex.chejia.fragment;

import android.widget.AbsListView;

class ScrollHideListener implements AbsListView.OnScrollListener {

	final SelectCarFragment owner;

	ScrollHideListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any non-idle state, touch scroll or fling, closes the deeper levels. Returning to idle
		// does nothing.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			owner.hideLevel3();
			owner.hideLevel2();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
