/*
 * Scrolls the friend list to the section of a touched side bar letter, found by the adapter rather
 * than the passed position, and shows the letter; a null or empty letter is ignored.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.SideBar;

class GroupInvitationLetterListener implements SideBar.OnTouchingLetterChangedListener {
	final ChatGroupInvitationFriendActivity activity;

	GroupInvitationLetterListener(ChatGroupInvitationFriendActivity activity) {
		this.activity = activity;
	}

	public void onTouchingLetterChanged(String s, int position) {
		if (s == null || s.length() <= 0)
			return;
		int pos = activity.friendAdapter.findPositionForSection(s);
		activity.friendListView.setSelection(pos);
		this.activity.letterOverlay.showLetter(s);
	}
}
