package com.zalremex.chejia.fragment;

import android.os.Handler;
import android.os.Message;

class RateHistoryHandler extends Handler {
    final TabRateHistoryFragment fragment;

    RateHistoryHandler(TabRateHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 1 shows the loading view; any other value, such as 2, hides it.
        if (msg.what == 1) {
            fragment.showLoading();
        } else {
            fragment.hideLoading();
        }
    }
}
