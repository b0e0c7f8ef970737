/*
 * Full-screen image viewer that pages through image URLs with UrlImagePagerAdapter. A single URL
 * extra is shown first, with a retry control if the f extra marks its upload as failed, followed
 * by any list extra. delete and retry both end the screen with RESULT_OK. retry also returns the
 * single URL as the result intent's action, so the caller can tell the two apart.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.UrlImagePagerAdapter;
import com.zalremex.chejia.view.GalleryViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示页
 */
public class TouchGalleryActivity extends BaseActivity {

	private UrlImagePagerAdapter adapter;
	private GalleryViewPager pager;
	private int position;
	private View deleteButton;
	private List<String> urls = new ArrayList<String>();
	private TextView title;
	private String url;

	@Override
	public void initViews() {
		setContentView(R.layout.touchgallery);

	}

	@Override
	public void initListeners() {
		adapter = new UrlImagePagerAdapter(this, urls);
		title = (TextView) findViewById(R.id.header_title_text);
		adapter.setProgressListener(new TouchGalleryProgressListener(this));
		pager = (GalleryViewPager) findViewById(R.id.gallery_viewer);
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(adapter);
		// position comes from the pos extra, so it takes effect here only if onIntentLoaded has
		// already run.
		pager.setCurrentItem(position);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onIntentLoaded(Intent intent) {
		// The list is rebuilt on each intent. The adapter exists only after initListeners, so a
		// refresh happens only on a reload after that.
		urls.clear();
		url = intent.getStringExtra("URL");
		if (!TextUtils.isEmpty(url)) {
			urls.add(url);
			boolean uploadFailed = intent.getBooleanExtra("f", false);
			if (uploadFailed) {
				findViewById(R.id.retry).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.retry).setVisibility(View.GONE);
			}
		}
		ArrayList<String> list = intent.getStringArrayListExtra("list");
		if (list != null) {
			// When a list is passed, the delete control is hidden.
			deleteButton = findViewById(R.id.delete);
			deleteButton.setVisibility(View.GONE);
			urls.addAll(list);
		}
		if (adapter != null) {
			adapter.refresh();
		}
		position = intent.getIntExtra("pos", 0);
	}

	@Override
	public void onViewClicked(int id) {

	}

	public void delete(View view) {
		setResult(Activity.RESULT_OK);
		finish();
	}

	public void retry(View view) {
		Intent intent = new Intent();
		intent.setAction(url);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
