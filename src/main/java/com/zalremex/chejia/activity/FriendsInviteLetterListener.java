/*
 * Moves the friend list to a side bar letter: an empty letter is ignored; otherwise the list
 * selects the given position and the letter is shown through loadingDialog.
 */
package com.zalremex.chejia.activity;

import android.text.TextUtils;

import com.zalremex.chejia.view.SideBar;

class FriendsInviteLetterListener implements SideBar.OnTouchingLetterChangedListener {
	final FriendsInviteActivity activity;

	FriendsInviteLetterListener(FriendsInviteActivity activity) {
		this.activity = activity;
	}

	public void onTouchingLetterChanged(String letter, int pos) {
		if (TextUtils.isEmpty(letter))
			return;
		this.activity.pinnedList.setSelection(pos);
		this.activity.loadingDialog.showLetter(letter);
	}
}
