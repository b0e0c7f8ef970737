/*
 * Requests a new layout of the HorizontalListView when run, so the request can be queued as a
 * Runnable.
 */
package com.zalremex.chejia.view;

class HorizontalListViewLayoutRunnable implements Runnable {

	final HorizontalListView listView;

	HorizontalListViewLayoutRunnable(HorizontalListView hlistview) {
		super();
		listView = hlistview;
	}

	public void run() {
		listView.requestLayout();
	}
}
