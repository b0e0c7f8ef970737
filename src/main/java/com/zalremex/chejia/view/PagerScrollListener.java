/*
 * Turns AbsListView scroll events into paging signals for ScrollPagingView. Touch scrolling
 * disables the owner's scrolling, going idle reports onIdle, and onScroll fires onReachTop or
 * onReachBottom once each time the list arrives at that edge.
 */
package com.zalremex.chejia.view;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class PagerScrollListener implements OnScrollListener {
    final ScrollPagingView owner;

    private boolean atBottomEdge;
    private boolean atTopEdge;

    PagerScrollListener(ScrollPagingView view) {
        this.owner = view;
        atTopEdge = false;
        atBottomEdge = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        owner.setScrollEnabled(scrollState != OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // When a load is pending, it is flushed as soon as a touch scroll starts.
        if (owner.loadPending && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            owner.flushPending();
        }
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            owner.userScrolling = true;
            owner.setScrollEnabled(false);
        }
        // A fling leaves the flags as they are. Only idle clears them, calls onIdle and
        // re-enables scrolling 500 ms later through ScrollRestoreTask.
        if (scrollState != SCROLL_STATE_FLING && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
            owner.userScrolling = false;
            owner.scrollPosition = -1;
            owner.pagingListener.onIdle();
            new Handler().postDelayed(new ScrollRestoreTask(this), 500L);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atEdge;

        // The edge flags add hysteresis. Reaching the top sets atTopEdge and fires once; the flag
        // clears only when the first visible item is exactly 1.
        if (atTopEdge) {
            atEdge = firstVisibleItem == 1;
            if (atEdge) {
                atTopEdge = false;
            }
        } else {
            atEdge = firstVisibleItem == 0;
            if (atEdge) {
                atTopEdge = true;
                owner.pagingListener.onReachTop();
            }
        }

        // Example with 20 items and 5 visible: first item 15 gives 20 >= 20 and fires
        // onReachBottom. It can fire again only after first item 14 (19 == 19) clears the flag.
        if (atBottomEdge) {
            atEdge = (firstVisibleItem + visibleItemCount) == totalItemCount - 1;
            if (atEdge) {
                atBottomEdge = false;
            }
        } else {
            atEdge = (firstVisibleItem + visibleItemCount) >= totalItemCount;
            if (atEdge) {
                atBottomEdge = true;
                owner.pagingListener.onReachBottom();
            }
        }
    }
}
