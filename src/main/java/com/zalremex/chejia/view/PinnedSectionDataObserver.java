/*
 * Rebuilds PinnedSectionListView's pinned sections whenever the observed data set reports a change
 * or an invalidation, so both events take the same path.
 */
package com.zalremex.chejia.view;

import android.database.DataSetObserver;

class PinnedSectionDataObserver extends DataSetObserver {
    final PinnedSectionListView listView;

    PinnedSectionDataObserver(PinnedSectionListView pinnedSectionListView) {
        this.listView = pinnedSectionListView;
    }

    @Override public void onChanged() {
        listView.refreshPinnedSections();
    }

    @Override
    public void onInvalidated() {
        listView.refreshPinnedSections();
    }
}
