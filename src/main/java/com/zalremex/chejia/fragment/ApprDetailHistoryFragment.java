/*
 * Shows an appraiser's rate history in a pull-to-refresh list. showDetail takes the first
 * AppraiserDetialBean page and attaches a new adapter plus refresh and item-click listeners. It
 * then fills the list or shows the no-data view, sets the pull mode from has_more and records
 * last_id. Later getApprInfo responses reach onDataReceived, which hands their items to the
 * adapter, updates the pull mode and moves lastId on. isReadyForPull tells ApprDetailView whether
 * the list is at its top.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.adapter.ApprRateHistoryAdapter;
import com.zalremex.chejia.bean.AppraiserDetialBean;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.view.ApprDetailView;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshListView;

public class ApprDetailHistoryFragment extends BaseFragment implements
		ApprDetailView.PullReadyCallback {
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	private PullToRefreshListView pullToRefreshList;
	private ListView historyListView;

	ApprRateHistoryAdapter historyAdapter;
	String apprCode;
	private AppraiserDetialBean detail;
	/**
	 * last_id of the newest page; while it is 0, onDataReceived passes true as setItems' second
	 * argument.
	 */
	int lastId = 0;

	@Override
	public void initViews() {
		setLayoutId(R.layout.appr_center_history);
	}

	@Override
	public void parseArguments(Bundle bundle) {
	}

	@Override
	public void initListeners() {
		pullToRefreshList = (PullToRefreshListView) findView(R.id.rate_history_list);
		historyListView = pullToRefreshList.getRefreshableView();
		historyListView.setHeaderDividersEnabled(false);
		historyListView.setDividerHeight(1);
		historyListView.setSelector(R.drawable.selected);
		Logger.debug("initview..."+getActivity());
	}

	@Override
	public void loadData() {
		// showDetail calls setupList again, replacing the adapter and listeners made here.
		setupList();
		Logger.debug("setData setList..."+getActivity());

	}

	private void setupList() {
		Logger.debug("setList..."+getActivity());
		historyAdapter = new ApprRateHistoryAdapter(getActivity());
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new ApprDetailItemClickListener(
				this));
		pullToRefreshList
				.setOnRefreshListener(new ApprDetailRefreshListener(this));
	}

	@Override
	public void onRequestError(String msg, String apiName) {
		super.onRequestError(msg, apiName);
		pullToRefreshList.onRefreshComplete();
	}

	@Override
	public void onDataReceived(BaseGsonBean result, String apiName) {
		// The base class sees the response first, and the refresh indicator stops whatever the api
		// name.
		super.onDataReceived(result, apiName);
		pullToRefreshList.onRefreshComplete();
		if ("getApprInfo".equals(apiName)) {
			AppraiserDetialBean page = (AppraiserDetialBean) result.data;
			// A null or empty page list leaves the adapter untouched, while the pull mode and
			// lastId still change.
			if (page.list != null && page.list.size() > 0) {
				// The flag is true only while lastId is 0, e.g. after showDetail received a bean
				// with last_id 0.
				historyAdapter.setItems(page.list, lastId == 0);
			}
			if (page.has_more <= 0) {
				pullToRefreshList.setMode(Mode.DISABLED);
			} else {
				pullToRefreshList.setMode(Mode.PULL_FROM_END);
			}
			lastId = page.last_id;
		}
	}

	/**
	 * 刷新历史记录， 参数:AppraiserDetialBean 
	 */
	public void showDetail(AppraiserDetialBean appr, String code) {
		detail = appr;
		apprCode = code;
		// Each call builds a new adapter and listeners before the bean's items are put in.
		setupList();
		if (detail.list != null && detail.list.size() > 0) {
			historyAdapter.setItems(detail.list, true);
		} else {
			showNoData();
		}
		// Disables pulling when there is nothing more, otherwise enables pulling from the end.
		if (detail.has_more <= 0) {
			pullToRefreshList.setMode(Mode.DISABLED);
		} else {
			pullToRefreshList.setMode(Mode.PULL_FROM_END);
		}
		lastId = appr.last_id;
	}

	@Override
	public boolean isReadyForPull() {
		// Ready when row 0 or 1 is first and the first child is not scrolled above the list's top.
		// When a later row is first, or there is no child, it is ready only while the adapter is
		// empty.
		if (historyListView.getFirstVisiblePosition() <= 1) {
			View childView = historyListView.getChildAt(0);
			if (childView != null) {
				if (childView.getTop() >= historyListView.getTop()) {
					return true;
				} else {
					return false;
				}
			}
		}
		return (historyAdapter.getCount() == 0) ? true : false;
	}
}
