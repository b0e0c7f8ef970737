package com.zalremex.chejia.fragment;

import com.zalremex.chejia.view.SwipeListView;
import com.iss.view.pulltorefresh.PullToRefreshBase;

class RateHistoryRefreshListener implements PullToRefreshBase.f<SwipeListView> {
    final TabRateHistoryFragment fragment;

    RateHistoryRefreshListener(TabRateHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(PullToRefreshBase<SwipeListView> arg0) {// 加载更多
        // Pulling up requests more rows for the current history type, with lastId. The other
        // callback is empty.
        fragment.new FragmentNetTask(fragment.getActivity(), "getRateHistory", false).execute(new 
                String[]{
                fragment.historyType + "", fragment.lastId
        });
    }

    @Override
    public void a(PullToRefreshBase<SwipeListView> arg0) {

    }
}
