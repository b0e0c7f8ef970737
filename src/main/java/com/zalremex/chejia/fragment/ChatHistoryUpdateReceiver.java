/*
 * Broadcast receiver that reloads the unread chat list each time any broadcast arrives; the intent
 * is not inspected.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatHistoryUpdateReceiver extends BroadcastReceiver {
    final TabChatHistoryFragment fragment;

    ChatHistoryUpdateReceiver(TabChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadUnread();
    }

}
