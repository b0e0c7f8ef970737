/*
 * Shows a pull-to-refresh list of car sources for one detail id, loaded with the getMyCarSource
 * request. The id arrives through setDetailId and survives recreation in the saved state under
 * "id". loadData attaches a new adapter and refresh listener and sends the first request.
 * onDataReceived stores the returned last id, turns pulling from the end on or off by has_more,
 * and fills the list. isReadyForPull answers ApprDetailView's PullReadyCallback, saying whether
 * the list sits at its top.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.adapter.CarSourceAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.view.ApprDetailView;
import com.iss.view.pulltorefresh.PullToRefreshBase.Mode;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ApprDetailCarSourceFragment extends BaseFragment
		implements ApprDetailView.PullReadyCallback {
	private PullToRefreshListView pullToRefreshList;
	private ListView sourceListView;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}
	}

	private ArrayList<CarSourceBean> carSources;
	private View emptyView;
	protected String lastId = "0";// 记录上次记录的最后id 用作下一次请求标识
	private CarSourceAdapter adapter;
	private FragmentNetTask pendingTask = null;
	BaseFragment.FragmentNetTask requestTask = null;
	String detailId = "";

	@Override
	public void initViews() {
		setLayoutId(R.layout.appr_detail_carsource);
	}

	@Override
	public void parseArguments(Bundle bundle) {
	}

	public void setDetailId(String aid) {
		detailId = aid;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so onCreate can restore detailId when the fragment is recreated; otherwise the
		// request would go out with the field's default.
		outState.putString("id", detailId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			detailId = savedInstanceState.getString("id");
		}
	}

	@Override
	public void initListeners() {
		pullToRefreshList = (PullToRefreshListView) findView(R.id.my_car_source_list);
		sourceListView = pullToRefreshList.getRefreshableView();
		sourceListView.setHeaderDividersEnabled(false);
		sourceListView.setDivider(getResources().getDrawable(R.drawable.empty));
		sourceListView.setDividerHeight(0);
		sourceListView.setCacheColorHint(0);
		emptyView = findView(R.id.no_data);
		// Only loading from the end is offered here; onDataReceived may turn it off once a
		// response reports nothing more.
		pullToRefreshList.setMode(Mode.PULL_FROM_END);
	}

	@Override
	public void loadData() {
		setupList();
			requestTask = new FragmentNetTask(getActivity(), "getMyCarSource", false);
			// Arguments are lastId ("0" on the first load), "0" and the detail id.
			requestTask.execute(lastId, "0", detailId);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupList() {
		adapter = new CarSourceAdapter(getActivity());
		sourceListView.setAdapter(adapter);
		pullToRefreshList
				.setOnRefreshListener(new ApprDetailCarSourceRefreshListener(this));
	}

	@Override
	public void onRequestError(String msg, String task) {
		super.onRequestError(msg, task);
		pullToRefreshList.onRefreshComplete();
	}

	@Override
	public void onDataReceived(BaseGsonBean result, String apiName) {
		// The refresh indicator stops for every response, before the api name is checked.
		pullToRefreshList.onRefreshComplete();
		Logger.debug("getActivity=" + getActivity());
		if ("getMyCarSource".equals(apiName)) {
			if (result.data instanceof BaseList) {
				// The last id is kept as a string, e.g. last_id 57 becomes "57".
				lastId = "" + ((BaseList) result.data).last_id;
				// A has_more of 0 or less disables pulling; a positive value keeps pulling from
				// the end.
				if (((BaseList) result.data).has_more <= 0) {
					pullToRefreshList.setMode(Mode.DISABLED);
				} else {
					pullToRefreshList.setMode(Mode.PULL_FROM_END);
				}
				carSources = ((BaseList) result.data).list;
				adapter.setItems(carSources, false);
				// The empty view follows the adapter's count after setItems, not just the size of
				// this page.
				if (adapter.getCount() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean isReadyForPull() {
		// Ready when row 0 or 1 is first and the first child is not scrolled above the list's top.
		// E.g. child top 0 with list top 0 gives true, child top -20 gives false. With a later
		// first row, or no child, it is ready only for a null or empty list.
		if (sourceListView.getFirstVisiblePosition() <= 1) {
			View childView = sourceListView.getChildAt(0);
			if (childView != null) {
				if (childView.getTop() >= sourceListView.getTop()) {
					return true;
				} else {
					return false;
				}
			}
		}
		return (carSources == null || carSources.size() == 0) ? true : false;
	}


}
