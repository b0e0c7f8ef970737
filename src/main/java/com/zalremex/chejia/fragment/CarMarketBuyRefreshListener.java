/*
 * Pull-to-refresh listener for the car market buy list: pulling down reloads from the top, pulling
 * up fetches more after lastId, both through a getCarSource task.
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

class CarMarketBuyRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final CarMarketBuyFragment fragment;

    CarMarketBuyRefreshListener(CarMarketBuyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {// 刷新
        fragment.pageNum = 1;
        // While the refreshing flag is set, the pull only updates pageNum and starts no request.
        if (!fragment.refreshing) {// 正在刷新，返回
            fragment.listTask = fragment.new FragmentNetTask(fragment.getActivity(), "getCarSource", false);
            // The first argument is "0" here and "1" in the sell listener; the second "0" starts
            // from the top, where pull-up sends lastId.
            fragment.listTask.execute(new String[]{"0", "0", fragment.placeCode + "", fragment.keyword});
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {// 加载更多

        fragment.pageNum = 10;
        if (!fragment.refreshing) {// 正在刷新，返回
            fragment.pendingTask = fragment.new FragmentNetTask(fragment.getActivity(), "getCarSource", false);
            fragment.pendingTask.execute(new String[]{"0", fragment.lastId, fragment.placeCode + "", fragment
                    .keyword});
        }
    }

}
