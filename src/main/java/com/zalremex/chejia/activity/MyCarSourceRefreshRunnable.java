/*
 * Runnable that sets MyCarSourceActivity's page type to 1 and starts the pull-to-refresh, but only
 * once that view exists.
 */
package com.zalremex.chejia.activity;

class MyCarSourceRefreshRunnable implements Runnable {

    final MyCarSourceActivity activity;

    MyCarSourceRefreshRunnable(MyCarSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 自动刷新
        activity.pageType = 1;
        if (activity.pullToRefresh != null) {
            activity.pullToRefresh.setRefreshing();
        }
    }
}
