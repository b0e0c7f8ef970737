package com.zalremex.chejia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.adapter.RateHistoryAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.SwipeListView;

import java.util.ArrayList;

/**
 * Page of {@link com.zalremex.chejia.activity.RateHistoryActivity}: the appraisal history (type 0
 * the quick appraisals kept locally, type 1 the detailed reports, kept on the server), swiped open
 * to delete; pulling up asks the server for more.
 */
public class TabRateHistoryFragment extends BaseFragment implements RateHistoryAdapter.OnDeleteListener {

	private static final String ARG_TYPE = "TYPE";

	int historyType;
	String lastId = "0";
	Handler handler = new RateHistoryHandler(this);
	RateHistoryAdapter historyAdapter;
	SwipeListView historyListView;
	private PullToRefreshBase<SwipeListView> refreshView;
	private View loadingView;

	public static TabRateHistoryFragment newInstance(int historyType) {
		TabRateHistoryFragment fragment = new TabRateHistoryFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, historyType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void parseArguments(Bundle savedInstanceState) {
		if (getArguments() != null) {
			historyType = getArguments().getInt(ARG_TYPE);
		}
		if (savedInstanceState != null) {
			historyType = savedInstanceState.getInt(ARG_TYPE, historyType);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ARG_TYPE, historyType);
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.rate_history_page);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initListeners() {
		refreshView = (PullToRefreshBase<SwipeListView>) findView(R.id.rate_history_list);
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		historyListView = refreshView.getRefreshableView();
		// The row listeners count this first row, so items start at list position 1.
		historyListView.addHeaderView(new View(getActivity()), null, false);
		historyListView.setOffsetLeft(ScreenInfo.widthPixels - 80.0F * ScreenInfo.density);
		loadingView = findView(R.id.loading);
	}

	@Override
	public void loadData() {
		historyAdapter = new RateHistoryAdapter(getActivity(), new ArrayList<RateResult>(), historyType);
		historyAdapter.setDeleteListener(this);
		historyListView.setAdapter(historyAdapter);
		historyListView.setSwipeListViewListener(new RateHistoryItemClickListener(this));
		historyListView.setOnScrollListener(new RateHistoryScrollListener(this));
		refreshView.setOnRefreshListener(new RateHistoryRefreshListener(this));
		loadHistory();
	}

	final void loadHistory() {
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
		if (loadFailView != null) {
			loadFailView.setVisibility(View.GONE);
		}
		if (historyType == 0) {
			new RateHistoryLoadThread(this, true).start();
		} else {
			new FragmentNetTask(getActivity(), "getRateHistory", false).execute("1", lastId);
		}
	}

	/**
	 * Switches between the quick (0) and detailed (1) history and reloads it.
	 */
	public void setHistoryType(int type) {
		if (type != historyType) {
			historyType = type;
			lastId = "0";
			if (historyAdapter != null) {
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				historyAdapter = new RateHistoryAdapter(getActivity(), new ArrayList<RateResult>(), historyType);
				historyAdapter.setDeleteListener(this);
				historyListView.setAdapter(historyAdapter);
				loadHistory();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * A swiped-open row's delete: gone from the list and the local history, and from the server.
	 */
	@Override
	public void onDelete(int position) {
		RateResult item = historyAdapter.removeItem(position);
		historyListView.closeOpenedItems();
		historyAdapter.notifyDataSetChanged();
		if (item != null) {
			if (historyType == 0) {
				AppDbUtils.deleteRateResult(item);
			}
			// The list type: the quick appraisal or the detailed report of that car.
			new FragmentNetTask(getActivity(), "deleteRateHistory", false).execute(historyType + "", item.id);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReceived(BaseGsonBean data, String methodName) {
		if ("getRateHistory".equals(methodName)) {
			refreshView.onRefreshComplete();
			BaseList<RateResult> page = (BaseList<RateResult>) data.data;
			if (page != null) {
				lastId = page.last_id + "";
				if (page.list != null) {
					historyAdapter.setItems(page.list, false);
				}
				refreshView.setMode(page.has_more > 0 ? PullToRefreshBase.Mode.PULL_FROM_END
						: PullToRefreshBase.Mode.DISABLED);
			}
		}
		// Each answer hid the empty text (BaseFragment): it shows while the list is empty, as after the last delete.
		loadFailView.setVisibility(historyAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onRequestError(String methodName, String errorMessage) {
		if ("getRateHistory".equals(methodName)) {
			refreshView.onRefreshComplete();
		}
		showToast(errorMessage);
	}

	/**
	 * The pull-to-refresh wrapper around the history's SwipeListView, used in the page's layout.
	 */
	public static class SwipeRefreshListView extends PullToRefreshBase<SwipeListView> {

		public SwipeRefreshListView(Context context) {
			super(context);
		}

		public SwipeRefreshListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
			SwipeListView listView = new SwipeListView(context, attrs);
			// The layout's id stays on this wrapper, where the fragment looks it up.
			listView.setId(android.R.id.list);
			return listView;
		}
	}
}
