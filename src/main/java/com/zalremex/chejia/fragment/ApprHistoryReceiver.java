/*
 * Broadcast receiver that reloads the unread appraisal chats on every broadcast it gets; the
 * intent's action and extras are never read.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ApprHistoryReceiver extends BroadcastReceiver {
    final TabApprHistoryFragment fragment;

    ApprHistoryReceiver(TabApprHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadUnreadChats();
    }

}
