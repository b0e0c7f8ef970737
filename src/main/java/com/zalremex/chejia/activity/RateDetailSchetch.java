/*
 * Guide screen for the detailed appraisal steps; it only closes itself, either through its start
 * button or through cancel with a custom exit animation.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;

public class RateDetailSchetch extends BaseActivity {
	
	private View startButton;

	@Override
	public void initViews() {
		setContentView(R.layout.rate_schetch);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		
	}

	@Override
	public void initListeners() {
		startButton = findView(R.id.rate_schetch_start);
		startButton.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		
	}
	
	@Override
	public void onViewClicked(int viewId){
		switch(viewId){
		case R.id.rate_schetch_start:
			finish();
			break;
		}
	}
	
	/**
	 * Takes a View so it can serve as a layout click handler; the transition override comes after
	 * finish so the exit uses schetch_out.
	 */
	public void cancel(View view){
		finish();
		overridePendingTransition(R.anim.still,R.anim.schetch_out);
	}
}
