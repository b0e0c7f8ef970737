/*
 * Shows one or more images full-screen in a swipeable pager and can save the current one to the
 * public Pictures folder. The "URL" extra is split on "|" into imageUrls, and "pos" gives the
 * first page. initListeners reads both fields as onIntentLoaded left them.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.UrlImagePagerAdapter;
import com.zalremex.chejia.view.GalleryViewPager;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatBigImageActivity extends BaseActivity {
	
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
		// Keeps one page on each side of the current one in memory.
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
			// split takes a regex, so the bar is escaped; "a|b" yields two URLs. Arrays.asList
			// gives a fixed-size list.
			String[] urls = url.split("\\|");
			if (urls != null) {
				imageUrls = Arrays.asList(urls);
			}
		}
		position = intent.getIntExtra("pos", 0);
	}

	/** Copies the shown image (a local file, or the image loader's disk copy) into the phone's pictures folder. */
	public void save(View view) {
		String url = imageUrls.get(galleryPager.getCurrentItem());
		File source = url.startsWith("file://") ? new File(url.substring(7)) : imageLoader.getDiscCache().get(url);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// A millisecond timestamp in the name keeps saves from overwriting earlier ones.
		File saved = new File(dir, "chechong_" + System.currentTimeMillis() + ".jpg");
		dir.mkdirs();
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(saved)) {
			IoUtils.copyStream(in, out, null);
			// The media scanner broadcast lets gallery apps list the new file.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
			showToast("图片已保存到" + dir.getPath());
		} catch (IOException e) {
			showToast("图片保存失败");
		}
	}

	@Override
	public void onViewClicked(int viewId) {
		
	}
}
