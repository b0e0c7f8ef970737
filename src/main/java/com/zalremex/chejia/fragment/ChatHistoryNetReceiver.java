/*
 * Broadcast receiver that reloads the chat history's unread list on every broadcast, ignoring the
 * intent's contents.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChatHistoryNetReceiver extends BroadcastReceiver {
    final TabChatHistoryFragment fragment;

    ChatHistoryNetReceiver(TabChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.loadUnread();
    }

}
