/*
 * On every broadcast it re-reads the appraisers into the fragment, then shows the empty view when
 * that list is null or empty and hides it otherwise.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.im.chat.ChatIntents;

class RateOnlineStatusReceiver extends BroadcastReceiver {
    final TabRateOnlineFragment fragment;

    RateOnlineStatusReceiver(TabRateOnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.readAppraisers();
        if (ChatIntents.isSuccess(intent)) {
        }
        // This check runs after readAppraisers so it reflects the freshly read list.
        if (fragment.appraisers == null || fragment.appraisers.isEmpty()) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
        }

    }

}
