package com.zalremex.chejia.fragment;

import com.zalremex.chejia.BaseFragment;

/**
 * Starts the pull-down refresh of a fragment's list (SubSourceListFragment, JobMarketSellFragment,
 * JobMarketBuyFragment), whose refresh listener then asks for the first page. Keeps the
 * fragment until run, so listView is read when it runs rather than when the Runnable is created.
 */
class ReloadRunnable implements Runnable {

	final BaseFragment owner;

	ReloadRunnable(BaseFragment o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.listView.setRefreshing();
	}

}
