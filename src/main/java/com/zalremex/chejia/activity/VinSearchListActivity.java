/*
 * Shows the car models returned for a VIN lookup, passed in as a list extra, and hands item clicks
 * to VinListItemClickListener. An empty or missing list swaps the list view for a message saying
 * no model matched the VIN and the user should go back and choose manually. launch starts the
 * screen from a fragment for a result.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.VinListAdapter;
import com.zalremex.chejia.bean.VinCarInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * VIN返回车型信息
 */
public class VinSearchListActivity extends BaseActivity {

	private TextView emptyText;
	private VinListAdapter adapter;
	private View emptyView;
	private ListView vinList;
	ArrayList<VinCarInfo> cars;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_vin_search_list);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		// cars stays null when the extra is missing.
		Serializable extra = intent.getSerializableExtra("list");
		if(extra != null){
			cars = (ArrayList<VinCarInfo>) extra;
		}
	}

	@Override
	public void initListeners() {
		vinList = findListView(R.id.vin_list);
		
		emptyView = findView(R.id.no_data);
		emptyText = findTextView(R.id.empty_text);
		emptyText.setText("您输入的VIN没有对应的车型，请返回手动选择");
	}

	@Override
	public void loadData() {
		adapter = new VinListAdapter(self);
		adapter.setItems(cars, true);
		vinList.setAdapter(adapter);
		// The adapter is set first, then visibility picks either the list or the empty view.
		if(cars == null || cars.isEmpty()){
			vinList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			vinList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		adapter.setItemClickListener(new VinListItemClickListener(this));
	}

	@Override
	public void onViewClicked(int id) {

	}

	public static void launch(Fragment fragment, ArrayList<VinCarInfo> cars, int requestCode) {
		// A null list is replaced with an empty one, so the extra is always present.
		if(cars == null){
			cars = new ArrayList<VinCarInfo>();
		}
		Intent intent = new Intent(fragment.getActivity(), VinSearchListActivity.class).putExtra("list", cars);
		fragment.startActivityForResult(intent, requestCode);
	}

}
