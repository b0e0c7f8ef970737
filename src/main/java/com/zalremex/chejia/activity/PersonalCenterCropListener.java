package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.util.PhotoPicker;

/**
 * A picked header picture of {@link PersonalCenterActivity} goes to the crop screen; request 120
 * brings the uploaded header back.
 */
class PersonalCenterCropListener implements PhotoPicker.ImageResultListener {

	final PersonalCenterActivity activity;

	PersonalCenterCropListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageResult(String imagePath, String thumbnailPath) {
		Intent intent = new Intent(activity, CropHeaderActivity.class);
		intent.putExtra("p", imagePath);
		activity.startActivityForResult(intent, 120);
	}
}
