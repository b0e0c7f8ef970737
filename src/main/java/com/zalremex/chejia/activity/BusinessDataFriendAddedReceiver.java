/*
 * On any broadcast it receives, puts the add-friend button into a disabled added state and marks
 * the loaded user info as a friend. It then refreshes the chat entry.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chechong.R;

/**
 * Broadcast receiver in {@link BusinessDataActivity} that marks the user as an added friend.
 */
class BusinessDataFriendAddedReceiver extends BroadcastReceiver {

    final BusinessDataActivity activity;

    BusinessDataFriendAddedReceiver(BusinessDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.addFriendButton.setEnabled(false);
        // setting icon
        activity.addFriendButton.setImageResource(R.drawable.business_data_added_friend);
        // userInfo may not be loaded yet. The button still changes and updateChatEntry still runs.
        if (activity.userInfo != null) {
            activity.userInfo.is_friend = 1;
        }

        activity.updateChatEntry();
    }
}
