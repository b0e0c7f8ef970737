/*
 * Runnable that refreshes a PinnedSectionListView's pinned sections when run, so the refresh can
 * be posted for later.
 */
package com.zalremex.chejia.view;

class PinnedSectionUpdater implements Runnable {

    final PinnedSectionListView listView;

    PinnedSectionUpdater(PinnedSectionListView pinnedSectionListView) {
        this.listView = pinnedSectionListView;
    }

    @Override public void run() {
        listView.refreshPinnedSections();
    }
}
