package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chechong.R;

class ApprUpdateReceiver extends BroadcastReceiver {
	final ApprCenterActivity activity;

	ApprUpdateReceiver(ApprCenterActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any broadcast marks the friend button as added and disabled, then refreshes the chat
	 * entry through updateChatEntry.
	 */
	public void onReceive(Context context, Intent intent) {
		activity.addFriendButton.setEnabled(false);
		activity.addFriendButton.setImageResource(R.drawable.business_data_added_friend);
		activity.updateChatEntry();
	}
}
