/*
 * Lists the user's own published car sources in a pull-to-refresh list that pages by last id.
 * Loads are posted through a handler with a 300 ms delay. Server replies come back through
 * onDataReceived under three request types: a page fetch, a refresh and a delete. lastId, pageType
 * and the list mode are shared state; they decide whether a reply replaces the first page and
 * whether pulling from the end is still offered. A local broadcast for a successful release is
 * registered in loadData and unregistered in onDestroy, along with the pending load callback.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.MyCarMarketAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 我的车源发布 activity
 */
public class MyCarSourceActivity extends BaseActivity{

	private ListView listView;
	protected PullToRefreshListView pullToRefresh;
	private View addButton;
	/**
	 * Paging cursor for the next fetch; "0" marks the first page, which onRequestError uses to
	 * decide whether to show the failure view.
	 */
	protected String lastId = "0";
	/**
	 * A value of 1 makes the next page-fetch reply count as the first page; it is set by a refresh
	 * reply and by reloadFromStart.
	 */
	protected int pageType;

	BaseActivity.AsyncRequestTask loadTask = null;
	BaseActivity.AsyncRequestTask deleteTask = null;

	private Handler handler = new Handler();
	private View emptyView;
	Runnable loadRunnable = new MyCarSourceRefreshRunnable(this);

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new MyCarSourceRefreshListener(this);

	/**
	 * Id of the item whose delete is in flight; the delete reply removes exactly this id from the
	 * adapter.
	 */
	String pendingDeleteId = null;
	private MyCarMarketAdapter adapter;
	private MyCarMarketAdapter.MyCarSourceListener deleteListener = new MyCarSourceItemListener(this);
	private BroadcastReceiver releaseReceiver = new MyCarSourceReceiver(this);
	private IntentFilter releaseFilter = new IntentFilter("com.zalremex.ACTION_RELEASE_SUCCESS");
	private View noDataAddButton;
	private View loadFailedView;
	private View loadFailedRetry;

	private ArrayList<CarSourceBean> carSources;

	@Override
	public void initViews() {
		setContentView(R.layout.my_car_source);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void initListeners() {
		//加载失败
		loadFailedView = findViewById(R.id.load_faild);
		loadFailedRetry = findViewById(R.id.load_faild_request);

		noDataAddButton = findViewById(R.id.no_data_go_add_car_source);
		noDataAddButton.setOnClickListener(this);

		addButton = findViewById(R.id.my_car_source_go_add);
		addButton.setOnClickListener(this);

		pullToRefresh = (PullToRefreshListView) findViewById(R.id.my_car_source_list);
		// BOTH allows pulling from both the start and the end until a reply reports no more pages.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefresh.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setDivider(getResources().getDrawable(R.drawable.empty));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		emptyView = findViewById(R.id.no_data);

		loadFailedRetry.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		initAdapter();
		loadListIfEmpty();
		LocalBroadcastManager.getInstance(activity).registerReceiver(releaseReceiver,
				releaseFilter);
	}

	@Override
	public void onViewClicked(int viewId) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public synchronized void loadListIfEmpty() {
		loadList(false);
	}

	/**
	 * The load is posted after 300 ms. It runs when forced, or when no sources are held and
	 * pullToRefresh.isRefreshing() is false.
	 */
	public synchronized void loadList(boolean force) {
		// Example: with three items held, a non-forced call does nothing; with none held, it posts
		// the load unless a refresh is already showing.
		if (force || ((carSources == null || carSources.isEmpty())
						&& !pullToRefresh.isRefreshing()))
			handler.postDelayed(loadRunnable, 300);
	}

	private void initAdapter() {
		adapter = new MyCarMarketAdapter(this);
		adapter.setListener(deleteListener);
		listView.setAdapter(adapter);
		pullToRefresh.setOnRefreshListener(refreshListener);
	}

	@Override
	public void onRequestError(String reqType, String msg) {
		super.onRequestError(reqType, msg);
		pullToRefresh.onRefreshComplete();
		// Only a failure on the first page replaces the screen with the failure view; a failed
		// later page keeps the rows already shown.
		if (lastId.equals("0"))
			showLoadFailed();
	}

	@Override
	public void onDataReceived(BaseGsonBean data, String reqType) {
		loadFailedView.setVisibility(View.GONE);
		if ("getMyCarSource".equals(reqType)) {
			pullToRefresh.onRefreshComplete();
			if (data.data instanceof BaseList) {
				// Example: last_id 42 becomes "42" for the next request. A has_more of 0 or less
				// limits pulling to the start, so the list can no longer be pulled from the end.
				lastId = ((BaseList) data.data).last_id + "";
				if (((BaseList) data.data).has_more <= 0)
					pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

				carSources = ((BaseList<CarSourceBean>) data.data).list;
				// Only a first page switches between the list and empty views and the add button;
				// a later page just passes false to the adapter.
				if (pageType == 1) {
					adapter.setItems(carSources, true);
					if (carSources.size() > 0) {
						showList();
						addButton.setVisibility(View.VISIBLE);
					} else {
						showEmpty();
						addButton.setVisibility(View.GONE);
					}
				} else
					adapter.setItems(carSources, false);
			}
		} else if ("delMyCarSource".equals(reqType)) {
			adapter.removeById(pendingDeleteId);
			if (adapter.hasNoItems()) {
				showEmpty();
				addButton.setVisibility(View.GONE);
			} else {
				showList();
				addButton.setVisibility(View.VISIBLE);
				// When fewer than five rows remain and the list can still be pulled from the end,
				// the list is reloaded from the top.
				if (adapter.getCount() < 5) {
					if (pullToRefresh.getMode() != PullToRefreshBase.Mode.PULL_FROM_START)
						reloadFromStart();
				}
			}
		} else if ("refMyCarSource".equals(reqType)) {
			pullToRefresh.onRefreshComplete();
			// A refresh reply always counts as a first page.
			pageType = 1;
			if (data.data instanceof BaseList) {
				lastId = ((BaseList) data.data).last_id + "";
				if (((BaseList) data.data).has_more <= 0)
					pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				else
					pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

				carSources = ((BaseList<CarSourceBean>) data.data).list;
				adapter.setItems(carSources, true);
				if (carSources.size() > 0)
					showList();
				else
					showEmpty();
			}
		}
	}

	private void showList() {
		emptyView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		pullToRefresh.setVisibility(View.VISIBLE);
	}

	private void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.GONE);
		pullToRefresh.setVisibility(View.GONE);
	}

	private void showLoadFailed(){
		emptyView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.VISIBLE);
		pullToRefresh.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// Drops a load still waiting in the handler so it cannot run after destroy.
		handler.removeCallbacks(loadRunnable);
		LocalBroadcastManager.getInstance(activity)
				.unregisterReceiver(releaseReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_faild_request:
			reloadFromStart();
			break;

		case R.id.my_car_source_go_add:
		case R.id.no_data_go_add_car_source:
			Intent intent = new Intent(this,
					CarSourceReleaseActivity.class);
			intent.putExtra("_TYPE", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Starts over from the first page. It cancels any running load or delete task, resets lastId
	 * to "0" and pageType to 1, and allows only pulling from the start until a reply reports more
	 * pages. It then shows the refreshing state.
	 */
	final void reloadFromStart() {
		if (loadTask != null)
			loadTask.cancel(true);
		if (deleteTask != null)
			deleteTask.cancel(true);
		pullToRefresh.onRefreshComplete();
		pageType = 1;
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lastId = "0";
		pullToRefresh.setRefreshing();
	}
}
