package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped photo of {@link PhotoPickActivity} in the gallery; a send there comes back as
 * request 10 with RESULT_OK.
 */
class PhotoPickItemListener implements AdapterView.OnItemClickListener {

	final PhotoPickActivity activity;

	PhotoPickItemListener(PhotoPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, PhotoGalleryActivity.class);
		intent.putExtra("i", position);
		activity.startActivityForResult(intent, 10);
	}
}
