package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.UrlImagePagerAdapter;
import com.zalremex.chejia.view.GalleryViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatBigImageActivity extends BaseActivity {
	
	/**
	 * Stays empty when no URL extra is sent; the list from Arrays.asList has a fixed size.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	
	private GalleryViewPager galleryPager;
	
	private int position;

	@Override
	public void initViews() {
		setContentView(R.layout.big_img_chat);
	}

	@Override
	public void initListeners() {
		UrlImagePagerAdapter adapter = new UrlImagePagerAdapter(this, imageUrls);
		galleryPager = (GalleryViewPager) findViewById(R.id.gallery_viewer);
		// One page on each side of the current image stays loaded.
		galleryPager.setOffscreenPageLimit(1);
		galleryPager.setAdapter(adapter);
		galleryPager.setCurrentItem(position);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		String url = intent.getStringExtra("URL");
		if (url != null) {
			// The URLs come joined by '|', e.g. "a.jpg|b.jpg" gives two pages; the backslashes are
			// needed because split takes a regex.
			String[] urls = url.split("\\|");
			if (urls != null) {
				imageUrls = Arrays.asList(urls);
			}
		}
		position = intent.getIntExtra("pos", 0);
	}

	public void save(View view) {
	}

	@Override
	public void onViewClicked(int viewId) {
		
	}
}
