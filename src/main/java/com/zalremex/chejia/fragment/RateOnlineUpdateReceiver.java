/*
 * Receiver that rebinds the appraiser adapter to the fragment's current appraisers list, but only
 * for intents ChatIntents reports as status updates; other broadcasts are ignored.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;

class RateOnlineUpdateReceiver extends BroadcastReceiver {
    final TabRateOnlineFragment fragment;

    RateOnlineUpdateReceiver(TabRateOnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ChatIntents.isStatusUpdate(intent)) {
            fragment.appraiserAdapter.setItems(fragment.appraisers, true);
        }

    }

}
