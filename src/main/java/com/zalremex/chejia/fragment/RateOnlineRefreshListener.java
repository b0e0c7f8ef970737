/*
 * Pull-to-refresh listener for the online appraiser list: pull-down only writes a debug log line
 * and pull-up does nothing, so neither gesture reloads the list.
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.zalremex.chejia.util.Logger;
import com.iss.view.pulltorefresh.PullToRefreshBase;

class RateOnlineRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final TabRateOnlineFragment fragment;

    RateOnlineRefreshListener(TabRateOnlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
        // 刷新
        Logger.debug("刷新评估师列表...");
    }
}
