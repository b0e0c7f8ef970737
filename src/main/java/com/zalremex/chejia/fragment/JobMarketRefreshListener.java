package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

/**
 * onPullDownToRefresh restarts the owner's job list (its jobType) from id "0" with mode 1.
 * onPullUpToRefresh continues from owner.lastId with mode 10. Mode is set before the task is
 * started.
 */
class JobMarketRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final JobMarketSellFragment owner;

	JobMarketRefreshListener(JobMarketSellFragment o) {
		this.owner = o;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		owner.mode = 1;
		owner.new FragmentNetTask(owner.getActivity(), "getJobSource", false).execute(owner.jobType, "0");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		owner.mode = 10;
		owner.new FragmentNetTask(owner.getActivity(), "getJobSource", false).execute(owner.jobType, owner.lastId);
	}

}
