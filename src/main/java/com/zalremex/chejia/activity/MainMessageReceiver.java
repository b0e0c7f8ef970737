/*
 * Broadcast receiver for MainTabActivity that handles main-activity intents from ChatIntents. Type
 * 1 refreshes the login state, and other types are ignored.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.Logger;

class MainMessageReceiver extends BroadcastReceiver {

    final MainTabActivity activity;

    MainMessageReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("mainActivityReceiver");
        if (ChatIntents.isMainActivityReceiver(intent)) {
            // A missing _TYPE extra reads as 0 and matches no case.
            int type = intent.getIntExtra("_TYPE", 0);
            switch (type) {
                case 1: // 刷新登录状态
                    // Any exception from the refresh is caught and dropped, so the receiver itself
                    // does not throw.
                    try {
                        activity.refreshUserInfo();
                    } catch (Exception e) {

                    }

                    break;
            }
        }
    }
}
