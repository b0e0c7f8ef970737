/*
 * Reacts to adapter changes on HorizontalListView. A change sets dataChanged under the list's
 * lock, while invalidation resets the list first; both cases then redraw and request a new layout.
 */
package com.zalremex.chejia.view;

import android.database.DataSetObserver;

import com.zalremex.chejia.util.Logger;

class HorizontalListViewDataObserver extends DataSetObserver {

	final HorizontalListView listView;

	HorizontalListViewDataObserver(HorizontalListView hlistview) {
		super();
		listView = hlistview;
	}

	public void onChanged() {
		synchronized (listView) {
			listView.dataChanged = true;
		}

		listView.invalidate();
		listView.requestLayout();
		Logger.error("i requestLayout");
	}

	public void onInvalidated() {
		listView.reset();
		listView.invalidate();
		listView.requestLayout();
		Logger.error("i requestLayout");
	}
}
