package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

/**
 * a restarts the list from id "0" with mode 1. b continues from owner.lastId with mode 10. Mode is
 * set before the task is started.
 */
class JobMarketRefreshListener implements PullToRefreshBase.f<ListView> {

	final JobMarketSellFragment owner;

	JobMarketRefreshListener(JobMarketSellFragment o) {
		this.owner = o;
	}

	@Override
	public void a(PullToRefreshBase refreshView) {
		owner.mode = 1;
		owner.new JobSourceTask(owner.getActivity(), "getJobSource", false).execute("0", "0");
	}

	@Override
	public void b(PullToRefreshBase refreshView) {
		owner.mode = 10;
		owner.new JobSourceTask(owner.getActivity(), "getJobSource", false).execute("0", owner.lastId);
	}

}
