/*
 * Stops SycResourceService when the sync-stop action is broadcast. The service registers this
 * receiver in onCreate and unregisters it in onDestroy.
 */
package com.zalremex.chejia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StopReceiver extends BroadcastReceiver {

    final SycResourceService service;
    StopReceiver (SycResourceService service){
        this.service = service;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.zalremex.chejia.SYC_SERVER_STOP_ACTION".equals(intent.getAction())) {
            service.stopSelf();
        }
    }
}
