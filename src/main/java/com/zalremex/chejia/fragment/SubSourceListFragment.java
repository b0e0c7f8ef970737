/*
 * Shows a pull-to-refresh list of subscribed car sources for one source type and id. The type and
 * id arrive through newInstance arguments and survive recreation through the saved state. loadData
 * attaches the adapter and listeners, then schedules a reload if the list is empty and no refresh
 * is running. Replies for the "getSubSource" action store the paging cursor, set the pull mode
 * from has_more and hand the list to the adapter, passing true to setItems only when listType is
 * 1.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.adapter.SubCarSourceAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class SubSourceListFragment extends BaseFragment {

    int sourceType;
    String sourceId;

    protected int listType;
    /**
     * The paging cursor starts at "0" and is replaced with last_id from each reply.
     */
    protected String lastId = "0";

    private ArrayList<SubCarSourceBean> subSources;

    private View noDataView;

    private ListView sourceListView;
    SubCarSourceAdapter adapter;

    /**
     * Called from newInstance right after setArguments, so both fields are set before the fragment
     * is attached.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        sourceType = arguments.getInt("i");
        sourceId = arguments.getString("id");
    }

    public static SubSourceListFragment newInstance(int plat, String id) {
        SubSourceListFragment fragment = new SubSourceListFragment();
        Bundle data = new Bundle();
        data.putInt("i", plat);
        data.putString("id", id);
        fragment.setArguments(data);
        fragment.loadArguments();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fields come from the saved keys, because the newInstance path is
        // not run again.
        if (savedInstanceState != null) {
            sourceType = savedInstanceState.getInt("m_type");
            sourceId = savedInstanceState.getString("m_sub_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("m_type", sourceType);
        outState.putString("m_sub_id", sourceId);
    }

    @Override
    public void parseArguments(Bundle args) {

    }

    @Override
    public void initViews() {
        setLayoutId(R.layout.sub_source_list);
    }

    @Override
    public void initListeners() {
        listView = (PullToRefreshListView) findView(R.id.sub_source_list);
        // BOTH allows pull-down refresh and pull-up loading; onDataReceived narrows the mode when
        // no more pages remain.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        sourceListView = listView.getRefreshableView();
        sourceListView.setDivider(getResources().getDrawable(R.drawable.list_line));
        sourceListView.setDividerHeight(1);
        // A zero cache colour hint stops the list from painting a solid background while it
        // scrolls.
        sourceListView.setCacheColorHint(0);
        sourceListView.setSelector(R.drawable.selected);
        noDataView = findView(R.id.no_data);
    }

    @Override
    public void loadData() {
        setupListView();
        loadIfEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The reload is posted 300 ms later on a Handler for the calling thread's looper, and it is
     * skipped while a refresh is already running.
     */
    public synchronized void loadIfEmpty() {
        if ((subSources == null || subSources.isEmpty()) && !listView.isRefreshing()) {
            new Handler().postDelayed(new ReloadRunnable(this),
                    300);
        }
    }

    private void setupListView() {
        adapter = new SubCarSourceAdapter(getActivity());
        sourceListView.setAdapter(adapter);
        listView.setOnRefreshListener(new SubSourceRefreshListener(this));
        sourceListView.setOnItemClickListener(new SubSourceItemClickListener(this));
    }

    @Override
    public void onRequestError(String errMsg, String requestAction) {
        super.onRequestError(errMsg, requestAction);
        // Ends the refresh state on failure; otherwise isRefreshing stays true and
        // loadIfEmpty never schedules a reload.
        listView.onRefreshComplete();
    }

    @Override
    public void onDataReceived(BaseGsonBean bean, String action) {
        if ("getSubSource".equals(action)) {
            listView.onRefreshComplete();
            // last_id is turned into text by appending it to an empty string; for example, 42
            // becomes "42".
            lastId = ((BaseList) bean.data).last_id + "";
            // A has_more of 0 or less leaves only pull-down, so pulling up asks for no further
            // page.
            if (((BaseList) bean.data).has_more <= 0) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            subSources = ((BaseList) bean.data).list;
            // An empty reply shows the no-data view and a toast but is still passed to the
            // adapter.
            if (subSources.size() == 0) {
                noDataView.setVisibility(View.VISIBLE);
                showToast("暂无您的订阅车源信息!");
            } else {
                noDataView.setVisibility(View.GONE);
            }
            if (listType == 1) {
                adapter.setItems(subSources, true);
            } else
                adapter.setItems(subSources, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
