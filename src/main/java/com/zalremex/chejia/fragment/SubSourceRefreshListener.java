package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

class SubSourceRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final SubSourceListFragment owner;

	SubSourceRefreshListener(SubSourceListFragment o) {
		this.owner = o;
	}

	/**
	 * onPullDownToRefresh reloads from id "0" with listType 1. onPullUpToRefresh continues from owner.lastId with listType 10.
	 * Arguments go in the order type, id, source.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		owner.listType = 1;
		owner.new FragmentNetTask(owner.getActivity(), "getSubSource", false).execute(owner.sourceType + "", "0", owner.sourceId + "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		owner.listType = 10;
		owner.new FragmentNetTask(owner.getActivity(), "getSubSource", false).execute(owner.sourceType + "", owner.lastId, owner.sourceId + "");
	}

}
