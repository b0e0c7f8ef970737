/*
 * Runnable that clears the refreshing flag, then calls the pull-down handler with a null view so
 * one reload always starts.
 */
package com.zalremex.chejia.fragment;

class CarMarketSellRefreshRunnable implements Runnable {
    final CarMarketSellFragment fragment;

    CarMarketSellRefreshRunnable(CarMarketSellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.refreshing = false;
        fragment.refreshListener.onPullDownToRefresh(null);// 执行一次
    }

}
