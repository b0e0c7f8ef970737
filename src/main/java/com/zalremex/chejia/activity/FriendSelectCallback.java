/*
 * Routes taps on group-member items: the add button opens the friend invitation screen for a
 * result, and any other member opens a profile screen chosen by the member's isAccred flag.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.adapter.GroupMemberAdapter;

class FriendSelectCallback implements GroupMemberAdapter.OnMemberActionListener {
	final ChatGroupDetailActivity chatGroupDetailActivity;

	FriendSelectCallback(ChatGroupDetailActivity chatGroupDetailActivity) {
		this.chatGroupDetailActivity = chatGroupDetailActivity;
	}

	@Override
	public void onMemberClick(GroupMemberAdapter.MemberItem item) {
		// item.info is read only on the else branch, so the add-button item is never asked for a
		// member id.
		if (item.isAddButton) {
			Intent intent = ChatGroupInvitationFriendActivity.newIntent(chatGroupDetailActivity, chatGroupDetailActivity.chatGroupId, chatGroupDetailActivity.userIds);
			chatGroupDetailActivity.startActivityForResult(intent, 300);
		} else {
			Intent intent = new Intent();
			// Concatenating with an empty string stores the id as a String extra under _FRIEND_ID.
			intent.putExtra("_FRIEND_ID", item.info.id + "");
			if (item.info.isAccred()) {
				intent.setClass(chatGroupDetailActivity, ApprCenterActivity.class);
			} else {
				intent.setClass(chatGroupDetailActivity, BusinessDataActivity.class);
			}
			chatGroupDetailActivity.startActivity(intent);
		}
	}
}
