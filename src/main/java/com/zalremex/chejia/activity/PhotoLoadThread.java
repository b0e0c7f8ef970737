/*
 * Runs the media query off the UI thread into a local list, then posts to the UI thread, which
 * replaces imagePaths, builds a new GridAdapter over it and sets that adapter on the grid.
 */
package com.zalremex.chejia.activity;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Reads every photo path of {@link PhotoPickActivity}, newest first, then shows the grid on the UI
 * thread.
 */
class PhotoLoadThread extends Thread {

	final PhotoPickActivity activity;

	PhotoLoadThread(PhotoPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The worker fills its own list and never touches the activity's list; only the UI thread
		// changes imagePaths.
		final java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PhotoPickActivity.IMAGE_PROJECTION, PhotoPickActivity.IMAGE_SELECTION, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
			cursor.close();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.imagePaths.clear();
				activity.imagePaths.addAll(paths);
				activity.gridAdapter = activity.new GridAdapter(activity, activity.imagePaths);
				activity.gridView.setAdapter(activity.gridAdapter);
				// A null cursor still ends here, with an empty grid and the dialog closed if one
				// exists.
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
			}
		});
	}
}
