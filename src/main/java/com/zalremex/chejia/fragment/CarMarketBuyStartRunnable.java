/*
 * Runnable that resets pageNum to 1 and, when the list view exists, switches it into its
 * refreshing state.
 */
package com.zalremex.chejia.fragment;

/** 开始刷新 */
class CarMarketBuyStartRunnable implements Runnable {
    final CarMarketBuyFragment fragment;

    CarMarketBuyStartRunnable(CarMarketBuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.pageNum = 1;
        if (fragment.listView != null) {
            fragment.listView.setRefreshing();
        }
    }

}
