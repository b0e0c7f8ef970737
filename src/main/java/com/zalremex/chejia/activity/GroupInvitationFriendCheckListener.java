package com.zalremex.chejia.activity;

import com.zalremex.chejia.adapter.FriendSelectAdapter;
import com.zalremex.chejia.bean.FriendInfo;

class GroupInvitationFriendCheckListener implements FriendSelectAdapter.SelectionListener {
	final ChatGroupInvitationFriendActivity activity;

	GroupInvitationFriendCheckListener(ChatGroupInvitationFriendActivity activity) {
		this.activity = activity;
	}

	public void onSelectionChanged(FriendInfo info, boolean isChecked, boolean isLocked, boolean fromUser) {
		// Only user-made changes on unlocked rows change the selection; locked or programmatic
		// changes are ignored.
		if (!isLocked && fromUser) {
			if (isChecked) {
				this.activity.addFriend(info);
				return;
			}
			this.activity.removeFriend(info);
		}
	}
}
