/*
 * Shows a web page in a WebPageFragment, built from a fixed address with IApplication.analyticsTag
 * appended. Back first steps back inside the page and leaves the activity only when the fragment
 * reports it could not go back.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.fragment.WebPageFragment;

public class ToolsActivity extends BaseActivity {

	private WebPageFragment webFragment;

	@Override
	public void initViews() {
		setContentView(R.layout.tools);

	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void initListeners() {
		android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		webFragment = WebPageFragment.newInstance("http://m.app.example/More/merchant"+IApplication.analyticsTag);
		trans.replace(R.id.container, webFragment, null).commit();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onViewClicked(int id) {

	}

	/**
	 * The View parameter matches the android:onClick handler signature.
	 */
	public void onFinish(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		if (!webFragment.goBack()) {
			super.onBackPressed();
		}
	}

}
