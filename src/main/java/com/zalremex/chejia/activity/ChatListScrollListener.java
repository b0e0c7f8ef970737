/*
 * Scroll listener for IMChatActivity's message list that tells the pull-down view when the list
 * comes to rest at its top, and keeps the top-refresh setting in step with hasMore.
 */
package com.zalremex.chejia.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动
 */
class ChatListScrollListener implements AbsListView.OnScrollListener {

    final IMChatActivity activity;

    ChatListScrollListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            View child = activity.listView.getChildAt(0);
            // The list is at its top only when the first item is visible and its view starts at
            // offset zero, so any partial scroll leaves this false.
            if (child != null && activity.listView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                activity.pullDownView.onScrollTop();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity.pullDownView != null) {
            // Closing the top refresh is allowed only when there is no more history.
            activity.pullDownView.setIsCloseTopAllowRefersh(!activity.hasMore);
        }
    }
}
