package com.zalremex.chejia.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handles messages in the {@link SubscribeListActivity}.
 */
class SubscribeListHandler extends Handler {

    final SubscribeListActivity activity;

    SubscribeListHandler(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 runs initUnused. Every other what value, including 0, goes to loadIntent.
        if (msg.what == 1) {
            activity.initUnused();
        } else {
            activity.loadIntent();
        }
    }
}
