package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

/**
 * Pull up asks for the next car sources of {@link ApprDetailCarSourceFragment}'s detail id after
 * lastId; pull down does nothing.
 */
class ApprDetailCarSourceRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ApprDetailCarSourceFragment fragment;

    ApprDetailCarSourceRefreshListener(ApprDetailCarSourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestTask = fragment.new FragmentNetTask(fragment.getActivity(), "getMyCarSource", false);
        fragment.requestTask.execute(fragment.lastId, "0", fragment.detailId);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }
}
