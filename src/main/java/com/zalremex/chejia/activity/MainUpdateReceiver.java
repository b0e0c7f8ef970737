/*
 * Broadcast receiver that calls updateNewSubIndicator on MainTabActivity for each broadcast it
 * gets, without reading the intent's contents.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainUpdateReceiver extends BroadcastReceiver {

    final MainTabActivity activity;

    MainUpdateReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateNewSubIndicator();
    }
}
