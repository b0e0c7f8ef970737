/*
 * Handles a tap on a friend row's avatar in FriendSelectAdapter by sending that row's friend to
 * every registered SelectionListener with onImageClick true, leaving its checked flag unchanged.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {

	final FriendSelectAdapter adapter;

	AvatarClickListener(FriendSelectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The tag is the FriendHolder that bindFriendView stores on the avatar image.
		FriendSelectAdapter.FriendHolder holder = (FriendSelectAdapter.FriendHolder) v.getTag();
		FriendSelectAdapter.FriendItem item = (FriendSelectAdapter.FriendItem) adapter.items.get(holder.position);
		for (FriendSelectAdapter.SelectionListener l : adapter.listeners) {
			l.onSelectionChanged(item.info, true, item.checked, item.enabled);
		}
	}

}
