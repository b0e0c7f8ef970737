/*
 * Opens the rate result screen for a tapped history row of ApprDetailHistoryFragment, passing that
 * row's info and a type value of 1 as extras.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.ApprRateHistoryBean;

class ApprDetailItemClickListener implements AdapterView.OnItemClickListener {

	final ApprDetailHistoryFragment owner;

	ApprDetailItemClickListener(ApprDetailHistoryFragment o) {
		this.owner = o;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(owner.getActivity(), RateResultActivity.class);
		// The adapter index is one less than the list position, so tapping position 3 reads item
		// 2; that row's info goes under AppConfig.RATE_RESULT_EXTRA.
		intent.putExtra(AppConfig.RATE_RESULT_EXTRA, ((ApprRateHistoryBean) owner.historyAdapter.getItem(position - 1)).info);
		intent.putExtra("_TYPE", 1);
		owner.startActivity(intent);
	}

}
