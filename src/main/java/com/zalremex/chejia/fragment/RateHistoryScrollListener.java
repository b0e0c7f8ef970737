package com.zalremex.chejia.fragment;

import android.widget.AbsListView;

class RateHistoryScrollListener implements AbsListView.OnScrollListener {
    final TabRateHistoryFragment fragment;

    RateHistoryScrollListener(TabRateHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the start of a finger drag calls closeOpenedItems(); fling and idle states leave the list
        // unchanged.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {// 拖动
            // 关闭手势
            fragment.historyListView.closeOpenedItems();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {
    }
}
