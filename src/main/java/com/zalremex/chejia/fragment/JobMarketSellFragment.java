/*
 * Shows a pull-to-refresh list of job posts and lets the user page through it. initListeners must
 * run before loadData, because setupAdapter and requestData use the list views it looks up.
 * requestData posts a ReloadRunnable after 300 ms, and the JobMarketRefreshListener set in
 * setupAdapter is handed this fragment. The "getJobSource" reply comes back in onDataReceived,
 * which ends the refresh spinner, stores the paging cursor in lastId, sets which pull directions
 * are allowed and passes the list to the adapter.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.adapter.CarMarketAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class JobMarketSellFragment extends BaseFragment {

    private ListView innerListView;
    private View noDataView;
    protected int mode;
    private CarMarketAdapter sourceAdapter;
    private ArrayList<CarSourceBean> carSources;
    protected String lastId = "0";
    /** The job list asked for: "0" posts made with Buy, "1" with Sell (JobMarketBuyFragment). */
    protected String jobType = "0";

    @Override
    public void onClick(View v) {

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
        listView =(PullToRefreshListView) findView(R.id.car_market_sell_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        innerListView =listView.getRefreshableView();
        innerListView.setDivider(getResources().getDrawable(R.drawable.list_line));
        innerListView.setDividerHeight(1);
        // A cache color hint of 0 is transparent, so the list background shows through while it
        // scrolls.
        innerListView.setCacheColorHint(0);
        noDataView =findView(R.id.no_data);
    }

    @Override
    public void loadData() {
        setupAdapter();
        loadIfEmpty();
    }

	@Override
	public void onResume() {
		super.onResume();
	}



    public synchronized void loadIfEmpty() {
        requestData(false);
    }

    public void refresh(boolean clear) {
        requestData(clear);
    }

    /**
     * Schedules a delayed request when forced, or when nothing is loaded yet and no refresh is running.
     */
    public synchronized void requestData(boolean clear) {
        // Example: with clear false, carSources holding 5 items and no refresh running, nothing is
        // posted; with carSources null or empty, a reload is posted. The Handler is tied to the
        // calling thread's looper.
        if (clear || ((this.carSources == null || this.carSources.isEmpty()) && !listView.isRefreshing())) {
            new Handler().postDelayed(new ReloadRunnable(this), 300L);
        }
    }


    private void setupAdapter(){
        sourceAdapter =new CarMarketAdapter(getActivity());
        innerListView.setAdapter(sourceAdapter);
        listView.setOnRefreshListener(new JobMarketRefreshListener(this));

    }

    @Override
    public void onRequestError(String callName, String errorCode) {
        super.onRequestError(callName, errorCode);
        // Ending the refresh on error clears isRefreshing, so a later requestData call can pass
        // its check.
        listView.onRefreshComplete();

    }

    @Override
    public void onDataReceived(BaseGsonBean baseGsonBean, String callName) {
        if("getJobSource".equals(callName)){
            listView.onRefreshComplete();
            // Concatenating with "" turns the numeric cursor into text, e.g. 42 becomes "42".
            lastId =((BaseList)baseGsonBean.data).last_id+"";
            // A has_more of 1 keeps pull-up enabled to fetch the next page; 0 allows only
            // pull-down to refresh.
            if(((BaseList)baseGsonBean.data).has_more>0){
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }else{
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            carSources =((BaseList)baseGsonBean.data).list;
            // Only when mode is 1 is true passed to setItems and the empty-state view toggled;
            // other modes leave that view as it is.
            if(mode == 1){
                sourceAdapter.setItems(carSources,true);
                if(carSources.size()>0){
                    noDataView.setVisibility(View.GONE);

                }else{
                    noDataView.setVisibility(View.VISIBLE);
                }
            }else{
                sourceAdapter.setItems(carSources,false);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
