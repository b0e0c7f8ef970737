package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Release receiver of {@link MyCarSourceActivity}; a released car source reloads the list from the
 * start.
 */
class MyCarSourceReceiver extends BroadcastReceiver {

    final MyCarSourceActivity activity;

    MyCarSourceReceiver(MyCarSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.reloadFromStart();
    }
}
