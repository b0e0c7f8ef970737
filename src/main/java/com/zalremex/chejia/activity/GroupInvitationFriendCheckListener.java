package com.zalremex.chejia.activity;

import com.zalremex.chejia.adapter.FriendSelectAdapter;
import com.zalremex.chejia.bean.FriendInfo;

class GroupInvitationFriendCheckListener implements FriendSelectAdapter.SelectionListener {
	final ChatGroupInvitationFriendActivity activity;

	GroupInvitationFriendCheckListener(ChatGroupInvitationFriendActivity activity) {
		this.activity = activity;
	}

	public void onSelectionChanged(FriendInfo info, boolean onImageClick, boolean selected, boolean selectable) {
		// Only row taps on selectable rows change the selection; avatar taps and rows of friends
		// already in the group are ignored.
		if (!onImageClick && selectable) {
			if (selected) {
				this.activity.addFriend(info);
				return;
			}
			this.activity.removeFriend(info);
		}
	}
}
