/*
 * Runnable that resets pageNum to 1 and, when the list view exists, switches it into its
 * refreshing state.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.util.Logger;

/** 开始刷新 */
class CarMarketSellStartRunnable implements Runnable {
    final CarMarketSellFragment fragment;

    CarMarketSellStartRunnable(CarMarketSellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pageNum = 1;
        // Logs whether the list view exists, since the refresh is silently skipped when it is
        // null.
        Logger.debug("post start refresh :" + (fragment.listView != null));
        if (fragment.listView != null) {
            fragment.listView.setRefreshing();
        }
    }
}
