/*
 * Sends the activity's type under "_TYPE" through LocalBroadcastManager, so only receivers
 * registered with it in this process get the broadcast.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Runnable that broadcasts the successful release from {@link CarSourceReleaseActivity} and
 * finishes it.
 */
class CarSourceReleaseSuccessRunnable implements Runnable {

    final CarSourceReleaseActivity activity;

    CarSourceReleaseSuccessRunnable(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.zalremex.ACTION_RELEASE_SUCCESS");
        intent.putExtra("_TYPE", activity.type);
        LocalBroadcastManager.getInstance(activity.activity).sendBroadcast(intent);

        // LocalBroadcastManager.sendBroadcast only queues delivery, so receivers run later on the
        // main thread, after finish has been requested.
        activity.finish();
    }
}
