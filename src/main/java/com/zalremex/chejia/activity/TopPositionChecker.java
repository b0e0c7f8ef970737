package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.view.Scrollable;

/**
 * 判断是否在顶部
 */
class TopPositionChecker implements Scrollable {

    final IMChatActivity activity;

    TopPositionChecker(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canScroll() {
        View child = activity.listView.getChildAt(0);
        // True only when the first item is shown and its top is at zero. This is the same test
        // ChatListScrollListener uses.
        return child != null && activity.listView.getFirstVisiblePosition() == 0 && child.getTop() == 0;
    }
}
