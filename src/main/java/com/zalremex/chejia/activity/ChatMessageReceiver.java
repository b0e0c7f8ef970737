/*
 * Broadcast receiver for MainTabActivity that refreshes the user info when ChatIntents reports a
 * logout intent. Other intents are ignored.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;

/**
 * 登录切换
 */
class ChatMessageReceiver extends BroadcastReceiver {

    final MainTabActivity activity;

    ChatMessageReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ChatIntents.isLoginOut(intent)) {
            activity.refreshUserInfo();
        }
    }
}
