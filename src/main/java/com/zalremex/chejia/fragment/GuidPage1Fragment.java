/*
 * Shows only the guid_page1 layout. Every hook here is empty, so the fragment reads no arguments,
 * sets no listeners, loads no data and ignores clicks, and any motion comes from the layout's own
 * views.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;

/**
 * First guide page: its Guid1View plays its steps once shown.
 */
public class GuidPage1Fragment extends BaseFragment {

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.guid_page1);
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
