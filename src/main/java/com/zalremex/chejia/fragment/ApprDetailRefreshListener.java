/*
 * Pull-to-refresh listener for the appraisal detail history list: pulling up starts a getApprInfo
 * network task for more records, and pulling down does nothing.
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

class ApprDetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ApprDetailHistoryFragment fragment;

    ApprDetailRefreshListener(ApprDetailHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {// 加载更多

        // The request carries the appraisal code and lastId as text, so it continues from where
        // the loaded list ends.
        fragment.new FragmentNetTask(fragment.getActivity(), "getApprInfo", true).execute(new String[]{fragment.apprCode, 
                fragment.lastId + ""});
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {

    }
}
