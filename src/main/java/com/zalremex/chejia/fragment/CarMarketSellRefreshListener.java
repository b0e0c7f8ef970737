/*
 * Pull-to-refresh listener for the car market sell list: pulling down reloads from the top and
 * pulling up fetches more after lastId, both through a getCarSource task whose first argument is
 * "1".
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.zalremex.chejia.util.Logger;
import com.iss.view.pulltorefresh.PullToRefreshBase;

/** 上拉下拉 */
class CarMarketSellRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final CarMarketSellFragment fragment;

    CarMarketSellRefreshListener(CarMarketSellFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {// 刷新
        // Logs the refreshing flag so skipped pulls can be traced.
        Logger.debug("--refreshing....:" + fragment.refreshing);
        fragment.pageNum = 1;
        // While the refreshing flag is set, only pageNum changes and no request starts.
        if (!fragment.refreshing) {// 正在刷新，返回
            fragment.listTask = fragment.new FragmentNetTask(fragment.getActivity(), "getCarSource", false);
            fragment.listTask.execute(new String[]{"1", "0", fragment.placeCode + "", fragment.keyword});
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {// 加载更多
        // Pull-up sets pageNum to 10 against 1 on pull-down, before the refreshing check, so the
        // value changes even when no request starts.
        fragment.pageNum = 10;
        if (!fragment.refreshing) {// 正在刷新，返回
            fragment.pendingTask = fragment.new FragmentNetTask(fragment.getActivity(), "getCarSource", false);
            // The task is kept in pendingTask, apart from listTask used by pull-down.
            fragment.pendingTask.execute(new String[]{"1", fragment.lastId, fragment.placeCode + "", fragment
                    .keyword});
        }
    }

}
