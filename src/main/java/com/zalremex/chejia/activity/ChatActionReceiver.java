/*
 * Broadcast receiver for IMChatActivity that acts as a tap on the car button when the intent's
 * _TYPE extra is 1.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到类型1的广播时点击车源按钮
 */
class ChatActionReceiver extends BroadcastReceiver {

    final IMChatActivity activity;

    ChatActionReceiver(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("_TYPE", 0);
        // A missing extra reads as 0, so such broadcasts are ignored.
        if (1 == type) {
            activity.carButton.performClick();
        }
    }
}
