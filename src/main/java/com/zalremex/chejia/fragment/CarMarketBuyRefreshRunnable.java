/*
 * Runnable that clears the refreshing flag, then calls the pull-down handler with a null view so
 * one reload always starts.
 */
package com.zalremex.chejia.fragment;

class CarMarketBuyRefreshRunnable implements Runnable {
    final CarMarketBuyFragment fragment;

    CarMarketBuyRefreshRunnable(CarMarketBuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.refreshing = false;
        fragment.refreshListener.onPullDownToRefresh(null);// 执行一次
    }

}
