/*
 * Lists the appraisers found in the private sessions of the unread table. readAppraisers builds a
 * new list from each private session that carries an appraiser; loadData hands it to the adapter
 * and shows the empty view when the list is empty. The two local receivers are registered in
 * onCreate and removed in onDestroy, so they stay active for the whole fragment.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.adapter.RateOnlineAdapter;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.AppDbUtils;

import java.util.ArrayList;

/**
 * The appraisers of the user's conversations; a tap opens the chat. Chat login results and status
 * updates redraw the list.
 */
public class TabRateOnlineFragment extends BaseFragment {

	/**
	 * Replaced whole by readAppraisers on each load, never edited in place.
	 */
	ArrayList<AppraiserBean> appraisers = new ArrayList<AppraiserBean>();
	View emptyView;
	RateOnlineAdapter appraiserAdapter;
	private ListView appraiserListView;
	private LocalBroadcastManager broadcastManager;
	BroadcastReceiver statusReceiver = new RateOnlineStatusReceiver(this);
	BroadcastReceiver updateReceiver = new RateOnlineUpdateReceiver(this);

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.rate_online_list);
	}

	@Override
	public void initListeners() {
		// listView is not declared in this class, so it is the field inherited from BaseFragment.
		listView = (PullToRefreshListView) findView(R.id.rate_online_list);
		appraiserListView = listView.getRefreshableView();
		emptyView = findView(R.id.no_data);
		listView.setOnRefreshListener(new RateOnlineRefreshListener(this));
		appraiserListView.setOnItemClickListener(new RateOnlineItemClickListener(this));
	}

	@Override
	public void loadData() {
		// The guard keeps a repeated loadData from adding a second header row and a second
		// adapter; the header is added before setAdapter, which older ListView versions require.
		if (appraiserAdapter == null) {
			appraiserAdapter = new RateOnlineAdapter(getActivity());
			// The row listener counts this first row, so appraisers start at list position 1.
			appraiserListView.addHeaderView(new View(getActivity()), null, false);
			appraiserListView.setAdapter(appraiserAdapter);
		}
		// The list is read again on every load before it goes to the adapter, so each load shows
		// the current sessions.
		readAppraisers();
		appraiserAdapter.setItems(appraisers, true);
		// For example, three private sessions that all have a null appr give an empty list, so the
		// empty view is shown.
		emptyView.setVisibility(appraisers.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Re-reads the appraisers from the private conversations.
	 */
	void readAppraisers() {
		// No deduplication: an appraiser who has two sessions appears twice.
		ArrayList<AppraiserBean> list = new ArrayList<AppraiserBean>();
		for (ChatUnread unread : AppDbUtils.getPrivateUnreadList()) {
			if (unread.appr != null) {
				list.add(unread.appr);
			}
		}
		appraisers = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(statusReceiver, new IntentFilter("com.zalremex.action_login"));
		broadcastManager.registerReceiver(updateReceiver, ChatIntents.statusUpdateFilter());
	}

	@Override
	public void onDestroy() {
		// Both receivers are removed before super.onDestroy.
		broadcastManager.unregisterReceiver(statusReceiver);
		broadcastManager.unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
}
