/*
 * Ignores the intent's action and extras; every broadcast delivered to this receiver triggers
 * loadList.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refresh receiver of {@link SubscribeListActivity}; reloads the list.
 */
class SubscribeListRefreshReceiver extends BroadcastReceiver {

    final SubscribeListActivity activity;

    SubscribeListRefreshReceiver(SubscribeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Several broadcasts in a row each trigger a full reload.
        activity.loadList();
    }
}
