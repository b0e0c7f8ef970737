/*
 * Handles a tap on a friend row in FriendSelectAdapter: it flips that row's checked flag, updates
 * its checkbox in place and reports the change to each SelectionListener with onImageClick false.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	final FriendSelectAdapter adapter;

	ToggleClickListener(FriendSelectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The row view's tag is the FriendHolder set in bindFriendView, and its position indexes
		// the adapter's items.
		FriendSelectAdapter.FriendHolder holder = (FriendSelectAdapter.FriendHolder) v.getTag();
		FriendSelectAdapter.FriendItem item = (FriendSelectAdapter.FriendItem) adapter.items.get(holder.position);
		item.checked = !item.checked;
		holder.checkBox.setChecked(item.checked);
		for (FriendSelectAdapter.SelectionListener l : adapter.listeners) {
			l.onSelectionChanged(item.info, false, item.checked, item.enabled);
		}
	}

}
