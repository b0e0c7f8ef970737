/*
 * Refills the activity's shared imagePaths list in place from a media query limited to the tapped
 * album, newest first, so the existing grid adapter over that list only needs notifying.
 */
package com.zalremex.chejia.activity;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the photos of the tapped album of {@link PhotoPickActivity} and closes the album list.
 */
class PhotoBucketClickListener implements AdapterView.OnItemClickListener {

	final PhotoPickActivity activity;

	PhotoBucketClickListener(PhotoPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoPickActivity.BucketItem bucket = activity.buckets.get(position);
		// Clearing before the query means a null cursor leaves the grid empty instead of showing
		// the previous album.
		activity.imagePaths.clear();
		// The album filter is joined to IMAGE_SELECTION with "and", and bucket.id goes in as a
		// bound argument rather than into the SQL text.
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PhotoPickActivity.IMAGE_PROJECTION,
				PhotoPickActivity.IMAGE_SELECTION + " and " + MediaStore.Images.Media.BUCKET_ID + "=?",
				new String[] { bucket.id }, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				activity.imagePaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
			cursor.close();
		}
		// The adapter stays null until PhotoLoadThread has built it on the UI thread.
		if (activity.gridAdapter != null) {
			activity.gridAdapter.notifyDataSetChanged();
		}
		activity.popupWindow.dismiss();
	}
}
