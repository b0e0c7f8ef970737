package com.zalremex.chejia.activity;

import android.widget.AbsListView;

/**
 * Scroll listener for the city list of {@link SelectCityActivity}.
 */
class SelectCityScrollListener implements AbsListView.OnScrollListener {

    final SelectCityActivity activity;

    SelectCityScrollListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than 0 (idle), such as a touch scroll or a fling, calls
        // slideOutCityList. Returning to idle does nothing.
        if (scrollState != SCROLL_STATE_IDLE) {
            activity.slideOutCityList();
        }
    }

    /**
     * Per-frame scroll positions are not used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
