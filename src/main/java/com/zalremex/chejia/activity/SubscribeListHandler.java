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
        // Message 1 runs showLoadingDialog. Every other what value, including 0, goes to
        // dismissLoadingDialog.
        if (msg.what == 1) {
            activity.showLoadingDialog();
        } else {
            activity.dismissLoadingDialog();
        }
    }
}
