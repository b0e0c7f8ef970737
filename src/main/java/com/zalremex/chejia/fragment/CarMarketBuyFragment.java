/*
 * Lists car sources of market "0" for a keyword and place in a pull-to-refresh list, with delayed
 * searching, paging, and a shortcut for searches that cannot find anything. search and updatePlace
 * cancel running requests and mark the list refreshing. They then call scheduleSearch, which
 * either shows an empty list at once or posts searchRunnable one second later. loadData posts
 * loadRunnable after 300 ms when the list is empty, and pulling down or up sends its own request.
 * onDataReceived tells first pages from later ones by pageNum. lastKeyword and lastPlaceCode are
 * set only by an empty first page, and every new request clears them.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.adapter.CarMarketAdapter2;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CarMarketBuyFragment extends BaseFragment {
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	private ListView innerListView;
	protected String lastId = "0";// 记录上次记录的最后id 用作下一次请求标识
	/**
	 * 1 while a first page is awaited, 10 after a pull up; onDataReceived only tests for 1.
	 */
	protected int pageNum;
	protected int placeCode = 0;
	private CarMarketAdapter2 adapter;
	private ArrayList<CarSourceBean> carSources;
	private View emptyView;

	FragmentNetTask listTask;
	FragmentNetTask pendingTask;
	protected String keyword = "";
	private Handler handler;
	private Runnable searchRunnable = null;
	boolean refreshing = false;
	/**
	 * Keyword and place of the last first page that came back empty; null and -1 mean nothing is
	 * remembered.
	 */
	private String lastKeyword = null;
	private int lastPlaceCode = -1;

	private Handler delayHandler = new Handler();

	private void readArguments() {
		// Reads the arguments at once, so getKeyword answers before the views exist.
		keyword = getArguments().getString("key");
		placeCode = getArguments().getInt("placeCode");
	}

	public static CarMarketBuyFragment newInstance(String keyword, int placeCode) {
		CarMarketBuyFragment fragment = new CarMarketBuyFragment();
		Bundle b = new Bundle();
		b.putString("key", keyword);
		b.putInt("placeCode", placeCode);
		fragment.setArguments(b);
		fragment.readArguments();
		return fragment;
	}

	public void updatePlace(String keyword, int placeCode) {
		this.placeCode = placeCode;
		search(keyword);
	}

	public void search(String keyword) {
		// listView is the pull-to-refresh list held by BaseFragment. Until initListeners sets it,
		// the call does nothing and the keyword is not stored either.
		if (this.listView != null) {
			this.pageNum = 1;
			// A new search allows only pulling down until a response reports more items.
			listView.setMode(Mode.PULL_FROM_START);
			if (this.pendingTask != null) {
				this.pendingTask.cancel(true);
			}
			if (listTask != null) {
				listTask.cancel(true);
			}
			this.keyword = keyword;
			this.lastId = "0";
			this.refreshing = true;
			if (!this.listView.isRefreshing()) {
				this.listView.setRefreshing();
			}
			// scheduleSearch posts to handler, which loadData creates.
			scheduleSearch();
		}
	}

	private void showEmpty() {
		// No request is sent, so the refreshing flag, lastId and the indicator are reset here as a
		// response would reset them.
		refreshing = false;
		lastId = "0";
		listView.onRefreshComplete();
		carSources = new ArrayList<CarSourceBean>();
		adapter.setSearchKey(keyword);
		adapter.setItems(this.carSources, true);
		emptyView.setVisibility(View.VISIBLE);
	}

	private void scheduleSearch() {
		// An earlier search in the same place that found nothing for a prefix
		// of the keyword means this one finds nothing either; skip the request.
		if (lastKeyword == null || lastPlaceCode == -1) {
			// Removing the waiting runnable first means fast typing sends one request, one second
			// after the last change; typing "a", "ab", "abc" within a second requests only "abc".
			handler.removeCallbacks(searchRunnable);
			createSearchRunnable();
			handler.postDelayed(searchRunnable, 1000);
		} else if (lastPlaceCode == placeCode) {
			// An empty remembered keyword is a prefix of every keyword, so nothing is requested.
			if (lastKeyword.length() == 0) {
				showEmpty();
			} else if (lastKeyword.length() <= keyword.length()) {
				// Example: lastKeyword "ab" and keyword "abc" give keyPrefix "ab", which matches, so
				// the empty list is shown with no request. With keyword "ax" the request is
				// scheduled.
				String keyPrefix = keyword.substring(0, lastKeyword.length());
				if (lastKeyword.equals(keyPrefix)) {
					showEmpty();
				} else {
					handler.removeCallbacks(searchRunnable);
					createSearchRunnable();
					handler.postDelayed(searchRunnable, 1000);
				}
			} else {
				// A remembered keyword longer than the new one, e.g. "abc" then "ab", may have
				// matches, so the request is scheduled.
				handler.removeCallbacks(searchRunnable);
				createSearchRunnable();
				handler.postDelayed(searchRunnable, 1000);
			}
		} else {
			handler.removeCallbacks(searchRunnable);
			createSearchRunnable();
			handler.postDelayed(searchRunnable, 1000);
		}
	}

	private void createSearchRunnable() {
		searchRunnable = new Runnable() {

			@Override
			public void run() {
				// The runnable reads keyword and placeCode when it runs, so it always sends the
				// latest values.
				pageNum = 1;
				lastId = "0";
				if (pendingTask != null && !pendingTask.isCancelled()) {
					pendingTask.cancel(true);
				}
				if (listTask != null && !listTask.isCancelled()) {
					listTask.cancel(true);
				}
				pendingTask = new FragmentNetTask(getActivity(), "getCarSource", false);
				if (pendingTask != null) {
					// Every new request clears the remembered empty result; only an empty first
					// page in a response sets it again.
					lastKeyword = null;
					lastPlaceCode = -1;
					// Arguments are market "0" (wanted), keyword, place code as a string, last id "0" and "0".
					pendingTask.execute("0", keyword, placeCode
							+ "", "0", "0");
				}
				if (!listView.isRefreshing()) {
					listView.setRefreshing();
				}
			}
		};
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.car_market_sell);
	}

	@Override
	public void parseArguments(Bundle bundle) {
	}

	@Override
	public void initListeners() {
		listView = (PullToRefreshListView) findView(R.id.car_market_sell_list);
		listView.setMode(Mode.BOTH);
		innerListView = listView.getRefreshableView();
		innerListView.setHeaderDividersEnabled(false);
		innerListView.setDivider(getResources().getDrawable(R.drawable.empty));
		innerListView.setDividerHeight(0);
		innerListView.setCacheColorHint(0);
		emptyView = findView(R.id.no_data);
	}

	@Override
	public void loadData() {
		// handler must exist before any search, because scheduleSearch posts to it.
		handler = new Handler();
		setupList();
		loadIfEmpty();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public synchronized void loadIfEmpty() {
		fetchData(false);
	}

	public synchronized void fetchData(boolean reload) {
		// && binds tighter than ||, so reload alone always schedules a load. Otherwise the list
		// must be null or empty and isRefreshing() must return false.
		if (reload || (carSources == null || carSources.isEmpty())
				&& !listView.isRefreshing()) {
			// loadRunnable runs 300 ms later; onDestroy removes it if it is still waiting.
			delayHandler.postDelayed(loadRunnable, 300);
		}
	}

	Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {

			// Posted by fetchData, this does what searchRunnable does: reset paging, cancel both
			// tasks and ask for the first page with the current keyword and place.
			pageNum = 1;
			lastId = "0";

			if (pendingTask != null && !pendingTask.isCancelled()) {
				pendingTask.cancel(true);
			}

			if (listTask != null && !listTask.isCancelled()) {
				listTask.cancel(true);
			}
			pendingTask = new FragmentNetTask(getActivity(), "getCarSource", false);
			if (pendingTask != null) {
				lastKeyword = null;
				lastPlaceCode = -1;
				pendingTask.execute("0", keyword, placeCode + "",
						"0", "0");
			}
			if (!listView.isRefreshing()) {
				listView.setRefreshing();
			}
		}

	};

	private void setupList() {
		adapter = new CarMarketAdapter2(getActivity());
		adapter.setSearchKey(keyword);
		innerListView.setAdapter(adapter);
		listView.setOnRefreshListener(refreshListener);
	}

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			lastKeyword = null;
			lastPlaceCode = -1;
			pageNum = 1;
			// Clears the remembered empty result so the next search cannot be skipped. This
			// request carries the place code and keyword too, and a later search cancels it.
			(listTask = new FragmentNetTask(getActivity(), "getCarSource", false)).execute("0",
					"0", placeCode + "", keyword);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 10 marks the response as a later page, so onDataReceived leaves the empty view and
			// remembered keyword alone; lastId from the last response continues the list.
			pageNum = 10;
			(listTask = new FragmentNetTask(getActivity(), "getCarSource", false)).execute("0",
					keyword, placeCode + "", lastId, "0");
		}
	};

	@Override
	public void onRequestError(String msg, String apiName) {
		super.onRequestError(msg, apiName);
		listView.onRefreshComplete();
	}

	@Override
	public void onDataReceived(BaseGsonBean result, String apiName) {
		if ("getCarSource".equals(apiName)) {
			listView.onRefreshComplete();
			if (result.data instanceof BaseList) {
				// Kept for the next pull up, e.g. last_id 120 is sent as "120".
				lastId = "" + ((BaseList) result.data).last_id;
				// With nothing more only pulling down stays; otherwise both directions are
				// allowed.
				if (((BaseList) result.data).has_more <= 0) {
					listView.setMode(Mode.PULL_FROM_START);
				} else {
					listView.setMode(Mode.BOTH);
				}
				carSources = ((BaseList) result.data).list;
				// Only a first page decides the empty view. An empty one records keyword and
				// place, so scheduleSearch can skip later searches that extend this keyword.
				if (pageNum == 1) {
					adapter.setSearchKey(keyword);
					adapter.setItems(this.carSources, true);
					if (carSources.size() > 0) {
						emptyView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.VISIBLE);
						lastPlaceCode = placeCode;
						lastKeyword = keyword;
					}
				} else {
					adapter.setSearchKey(keyword);
					adapter.setItems(this.carSources, false);
				}

			}
		}

	};

	@Override
	public void onDestroy() {
		// The posted runnables use listView and getActivity, so they are removed before the
		// fragment is destroyed.
		if (delayHandler != null) {
			delayHandler.removeCallbacks(loadRunnable);
		}
		if (handler != null) {
			handler.removeCallbacks(searchRunnable);
		}
		super.onDestroy();
	}

	public String getKeyword() {
		return keyword;
	}
}
