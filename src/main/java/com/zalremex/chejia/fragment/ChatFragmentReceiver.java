package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast re-reads the unread badges; the intent is never inspected.
 */
class ChatFragmentReceiver extends BroadcastReceiver {
    final TabChatFragment fragment;

    ChatFragmentReceiver(TabChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.updateBadges();
    }

}
