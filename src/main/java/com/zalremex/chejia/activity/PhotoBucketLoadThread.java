package com.zalremex.chejia.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Reads the album folders of {@link PhotoPickActivity} with their photo counts, then builds and
 * shows the album list on the UI thread.
 */
class PhotoBucketLoadThread extends Thread {

	final PhotoPickActivity activity;

	PhotoBucketLoadThread(PhotoPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ArrayList<PhotoPickActivity.BucketItem> items = new ArrayList<PhotoPickActivity.BucketItem>();
		// The selection closes with a GROUP BY, as the COUNT(*) column of BUCKET_PROJECTION needs.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PhotoPickActivity.BUCKET_PROJECTION,
				PhotoPickActivity.IMAGE_SELECTION + ") GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				PhotoPickActivity.BucketItem item = activity.new BucketItem();
				item.id = cursor.getString(0);
				item.name = cursor.getString(1);
				item.count = cursor.getInt(2);
				item.coverPath = cursor.getString(3);
				items.add(item);
			}
			cursor.close();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.buckets.clear();
				activity.buckets.addAll(items);
				activity.initPopup();
				activity.bindBucketList();
				activity.showPopup();
			}
		});
	}
}
