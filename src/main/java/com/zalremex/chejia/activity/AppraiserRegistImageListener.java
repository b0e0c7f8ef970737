/*
 * Shows a picked photo in the ID card upload view and records its paths on the activity. It then
 * attaches an AppraiserRegistUploadStateListener and shows progress, and that listener later
 * unlocks the wrapper.
 */
package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.util.PhotoPicker;

/**
 * {@link PhotoPicker.ImageResultListener} of {@link AppraiserRegistActivity}; shows the picked
 * image and starts uploading it.
 */
class AppraiserRegistImageListener implements PhotoPicker.ImageResultListener {

    final AppraiserRegistActivity activity;

    AppraiserRegistImageListener(AppraiserRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageResult(String imagePath, String thumbnailPath) {
        activity.idCardImageView.setSmallImage(imagePath);
        activity.imageLoader.displayImage(
                "file://" + imagePath,
                activity.idCardImageView.imageView, activity.displayOptions);
        // The paths cross over: idCardLocalPath gets the thumbnail path and idCardUrl gets the
        // full image path.
        activity.idCardLocalPath = thumbnailPath;
        activity.idCardUrl = imagePath;
        activity.idCardImageView.setVisibility(View.VISIBLE);
        activity.idCardImageView.setOnUploadListener(new AppraiserRegistUploadStateListener(this));
        activity.idCardImageView.showProgress();
        // The wrapper stays locked until the upload state listener calls back, which restores
        // clickability for any result code.
        activity.idCardWrapper.setClickable(false);
        activity.hasIdCard = true;
    }
}
