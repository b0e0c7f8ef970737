/*
 * Pages full screen through images from the device media store, starting at the tapped index, and
 * lets the user toggle each one in the selection held by PhotoPickActivity. onIntentLoaded counts
 * the matching images. loadPhotos then fetches a window of up to 20 images before the start and up
 * to 20 from it, newest first, and the pager opens on the tapped image. A checkbox mirrors whether
 * the current page is selected, and the send button returns RESULT_OK.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.BasePagerAdapter;
import com.zalremex.chejia.view.PhotoSendView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 选择的图片预览
 * 
 */
public class PhotoGalleryActivity extends BaseActivity {

	PhotoSendView sendView;
	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;

	/**
	 * Paths in pager order; earlier windows are inserted at the front and later ones appended.
	 */
	ArrayList<String> photoPaths = new ArrayList<String>();
	/**
	 * Media-store offset of the first entry in photoPaths; it moves back when earlier photos are
	 * loaded.
	 */
	private int startIndex;
	CheckBox checkBox;
	protected int currentIndex;
	private int totalCount;

	@Override
	public void initViews() {
		setContentView(R.layout.photo_gallery);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		startIndex = intent.getIntExtra("i", 0);
		// Counts images matching the same selection as the paging queries, so paging stays within
		// range; totalCount stays 0 if the query returns no cursor.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "count(*)" },
				PhotoPickActivity.IMAGE_SELECTION, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				totalCount = cursor.getInt(0);
			cursor.close();
		}
	}

	@Override
	public void initListeners() {
		viewPager = (ViewPager) findViewById(R.id.gallery_viewer);
		findViewById(R.id.photo_item_check_zone).setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.photo_item_check);
		sendView = (PhotoSendView) findViewById(R.id.send_view);
		sendView.setOnsendListener(this);
		sendView.setMaxNum(PhotoPickActivity.maxNum);
	}

	@Override
	public void loadData() {
		loadPhotos();
		setPageListener();
		setCheckListener();
	}

	private void setCheckListener() {
		checkBox.setOnCheckedChangeListener(new PhotoGalleryCheckListener(this));
	}

	private void setPageListener() {
		viewPager.setOnPageChangeListener(new PhotoGalleryPageListener(this));
	}

	/**
	 * 当用户翻动image时,设置状态
	 * 
	 * @param position
	 */
	protected void updateCheckState(int position) {
		if (PhotoPickActivity.selectedImages.contains(photoPaths
				.get(position)))
			checkBox.setChecked(true);
		else
			checkBox.setChecked(false);
	}

	@Override
	public void onViewClicked(int viewId) {
		// Flips the checkbox, which goes through its change listener just like a direct tap.
		if (R.id.photo_item_check_zone == viewId)
			checkBox.setChecked(!checkBox.isChecked());
		else if (R.id.photo_pick_send == viewId) {
			setResult(RESULT_OK);
			finish();
		}
	}

	void loadPhotos() {
		// Earlier photos load first: they move startIndex back, and their count becomes the pager
		// position of the tapped photo. Example: i 35 loads photos 15 to 34, so startIndex becomes
		// 15 and currentIndex 20; then photos from 35 onward follow, up to 20 of them.
		if (startIndex > 0)
			currentIndex = loadPrevPhotos();
		loadNextPhotos();
		// With no matching photos there is nothing to page through, so the screen closes.
		if (photoPaths.isEmpty()) {
			finish();
			return;
		}
		setupPager();
		sendView.setSelectedCount(PhotoPickActivity.selectedImages.size());
	}

	final void setupPager() {
		pagerAdapter = new PhotoPagerAdapter(getApplicationContext(),
				photoPaths);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		updateCheckState(currentIndex);
	}

	final int loadNextPhotos() {
		int addedCount = 0;
		// The next offset is startIndex plus the count already loaded, and nothing is queried once
		// that reaches totalCount. Example: with totalCount 40, startIndex 15 and 20 loaded, 5
		// remain, so 5 is returned even though the query asks for 20.
		if (startIndex + photoPaths.size() < totalCount) {
			addedCount = Math.min(totalCount
					- (startIndex + photoPaths.size()), 20);
			queryPhotos(startIndex + photoPaths.size(), true, 20);
		}
		return addedCount;
	}

	final int loadPrevPhotos() {
		int addedCount = 0;
		if (startIndex > 0) {
			addedCount = computePrevCount();
			queryPhotos(startIndex, false, addedCount);
		}
		return addedCount;
	}

	private int computePrevCount() {
		// Clamped at 0, so i 5 loads only 5 earlier photos and startIndex becomes 0.
		int prevStart = Math.max(0, startIndex - 20);
		int addedCount = startIndex - prevStart;
		startIndex = prevStart;
		return addedCount;
	}

	/**
	 * 查询
	 * 
	 * @param startIndex
	 *            offset 起始index
	 * @param append
	 *            是否在已有数据后追加
	 * @param pageSize
	 *            每页大小
	 */
	private void queryPhotos(int startIndex, boolean append, int pageSize) {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PhotoPickActivity.IMAGE_PROJECTION,
				PhotoPickActivity.IMAGE_SELECTION, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC " + " LIMIT " + startIndex
						+ "," + pageSize);
		if (cursor != null) {
			ArrayList<String> fileNames = new ArrayList<String>();
			while (cursor.moveToNext())
				fileNames.add(cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA)));
			cursor.close();
			if (append)
				photoPaths.addAll(fileNames);
			else
				photoPaths.addAll(0, fileNames);

			// Still null during the first load, because setupPager creates the adapter afterwards.
			if (pagerAdapter != null)
				pagerAdapter.notifyDataSetChanged();
		}
	}

	public class PhotoPagerAdapter extends BasePagerAdapter {
		private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.lib_photo_default)
				.showImageOnFail(R.drawable.lib_photo_default).build();
		private LayoutInflater inflater;

		public PhotoPagerAdapter(Context context, List<String> imageUrls) {
			super(context, imageUrls);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.photo_gallery_item,
					null);
			final PhotoView holder = (PhotoView) imageLayout
					.findViewById(R.id.photo_gallery_photoview);
			// The zoomable view starts hidden; the load listener receives both it and the default
			// image view.
			holder.setVisibility(View.INVISIBLE);
			final ImageView defaultPhoto = 
					(ImageView) imageLayout.findViewById(R.id.photo_gallery_default);
			// Reads photoPaths from the enclosing activity directly, so it sees entries added
			// later.
			ImageLoader.getInstance().displayImage(
					"file://" + photoPaths.get(position), holder, options,
					new PhotoGalleryImageListener(this, defaultPhoto, holder));
			view.addView(imageLayout, 0);
			return imageLayout;
		}
	}

}
