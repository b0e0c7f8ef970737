/*
 * Pull-to-refresh listener for the rating-history swipe list: pulling up starts a getRateHistory
 * task with historyType and lastId, and pulling down does nothing.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.view.SwipeListView;
import com.iss.view.pulltorefresh.PullToRefreshBase;

class RateHistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<SwipeListView> {
    final TabRateHistoryFragment fragment;

    RateHistoryRefreshListener(TabRateHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> arg0) {// 加载更多
        // lastId comes from the last row loaded, so this request asks for records beyond it.
        fragment.new FragmentNetTask(fragment.getActivity(), "getRateHistory", false).execute(new 
                String[]{
                fragment.historyType + "", fragment.lastId
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> arg0) {

    }
}
