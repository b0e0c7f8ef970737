/*
 * Static page that only sets the help_buy_promiss layout. Argument parsing, listener setup, data
 * loading and click handling are all empty, so the page reacts to nothing beyond what its layout
 * views do themselves.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;

/**
 * The promise page of {@link com.zalremex.chejia.activity.HelpBuyIntroduction}.
 */
public class HelpBuyPromissFragment extends BaseFragment {

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.help_buy_promiss);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
	}
}
