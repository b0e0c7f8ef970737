/*
 * Broadcast receiver that updates the new-message badge on MainTabActivity for each broadcast it
 * receives, without reading the intent.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainRefreshReceiver extends BroadcastReceiver {

    final MainTabActivity activity;

    MainRefreshReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateNewMsgBadge();
    }
}
