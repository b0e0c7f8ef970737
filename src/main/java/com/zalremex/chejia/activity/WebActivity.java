/*
 * Generic web page screen. It reads a title and URL from the TITLE and URL extras, shows the title
 * in the header, and loads the URL in a WebPageFragment placed in webview_content.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.WebPageFragment;

/**
 * h5页面展示
 */
public class WebActivity extends BaseActivity {

	private String title;
	private String url;

	@Override
	public void initViews() {
		setContentView(R.layout.web_activity);

	}

	@Override
	public void onIntentLoaded(Intent intent) {
		title = intent.getStringExtra("TITLE");
		url = intent.getStringExtra("URL");
	}

	@Override
	public void initListeners() {
		TextView titleText = findTextView(R.id.header_title_text);
		titleText.setText(title);
		android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		WebPageFragment webFragment = WebPageFragment.newInstance(url, true);
		trans.replace(R.id.webview_content, webFragment, null).commit();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onViewClicked(int id) {

	}

}
