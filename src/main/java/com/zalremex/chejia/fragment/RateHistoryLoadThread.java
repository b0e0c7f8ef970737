/*
 * Background thread that reads rating history of the fragment's type from the local database and
 * hands the list to RateHistoryLoadRunnable on the UI thread.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;

import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.AppDbUtils;

import java.util.ArrayList;

class RateHistoryLoadThread extends Thread {
    final TabRateHistoryFragment fragment;
    final boolean firstPage;

    RateHistoryLoadThread(TabRateHistoryFragment fragment, boolean firstPage) {
        this.fragment = fragment;
        this.firstPage = firstPage;
    }

    @Override
    public void run() {
        // 发送加载等待对话框
        fragment.handler.sendEmptyMessageDelayed(1, 2000);// 延时2秒显示

        ArrayList<RateResult> list = AppDbUtils.getRateHistory
                (fragment.historyType);
        Activity activity = fragment.getActivity();
        // A fragment already detached from its activity gets no UI update.
        if (activity != null) {
            activity.runOnUiThread(new RateHistoryLoadRunnable
                    (this, list));
        }
    }

}
