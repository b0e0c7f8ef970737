/*
 * Broadcast receiver held by MainTabActivity whose onReceive is empty, so every broadcast it gets
 * has no effect.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainEmptyReceiver extends BroadcastReceiver {

    final MainTabActivity activity;

    MainEmptyReceiver(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
