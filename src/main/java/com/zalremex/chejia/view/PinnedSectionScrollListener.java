/*
 * Scroll listener for PinnedSectionListView that first passes every callback to the list's own
 * scrollListener, then decides on each scroll whether a pinned section header is shown and for
 * which section.
 */
package com.zalremex.chejia.view;

import android.widget.AbsListView;
import android.widget.ListAdapter;

class PinnedSectionScrollListener implements AbsListView.OnScrollListener{
    final PinnedSectionListView listView;

    PinnedSectionScrollListener(PinnedSectionListView pinnedSectionListView) {
        this.listView = pinnedSectionListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listView.scrollListener != null) {
            listView.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listView.scrollListener != null) {
            listView.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        ListAdapter adapter  = listView.getAdapter();
        // With no adapter or no visible rows there is nothing to pin, so the method returns after
        // forwarding.
        if (adapter == null || visibleItemCount == 0) return; // nothing to do
        if (PinnedSectionListView.isItemViewTypePinned(adapter, adapter.getItemViewType(firstVisibleItem))) {
            // The first row is itself a pinned-type item: flush with the top padding it is fully
            // visible and needs no pinned copy, otherwise it is partly scrolled off and is pinned
            // as its own section.
            if (listView.getChildAt(0).getTop() == listView.getPaddingTop()) {
                listView.hidePinnedHeader();
            } else {
                listView.configurePinnedHeader(firstVisibleItem, firstVisibleItem, visibleItemCount);
            }
        } else {
            // A result of -1 means no section lies above this row, so the header is hidden.
            int section = listView.findSectionPosition(firstVisibleItem);
            if (section > -1) {
                listView.configurePinnedHeader(section, firstVisibleItem, visibleItemCount);
            } else {
                listView.hidePinnedHeader();
            }
        }
    }
}
