/*
 * Shows a web page in a WebPageFragment inside the screen's container layout. The fragment is
 * created and placed in initListeners, and a back press is first offered to the fragment's goBack
 * before the activity closes.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.WebPageFragment;

public class WhatIsAppr extends BaseActivity {

	private WebPageFragment webFragment;

	@Override
	public void initViews() {
		setContentView(R.layout.what_is_appr);

	}

	@Override
	public void onIntentLoaded(Intent intent) {

	}

	@Override
	public void initListeners() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		webFragment = WebPageFragment.newInstance("http://m.carhub.example/more/assessment");

		// replace removes any fragment already in container before adding this one.
		ft.replace(R.id.container, webFragment, null).commit();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onViewClicked(int viewId) {

	}

	/**
	 * onFinish takes a View, which matches the signature of a layout onClick handler.
	 */
	public void onFinish(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// A true result from goBack takes the back press; otherwise the activity closes.
		// webFragment must already be set by initListeners.
		if (!webFragment.goBack())
			super.onBackPressed();
	}

}
