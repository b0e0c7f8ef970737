/*
 * Broadcast receiver that reloads the chat history's unread list on every broadcast, without
 * reading the intent.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatHistoryConnectReceiver extends BroadcastReceiver {
    final TabChatHistoryFragment fragment;

    ChatHistoryConnectReceiver(TabChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadUnread();
    }

}
