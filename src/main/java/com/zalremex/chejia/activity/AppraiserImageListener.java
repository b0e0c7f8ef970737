/*
 * Handles a picked certificate image for AppraiserRegistActivity: it shows the image, stores its
 * paths on the activity and starts the upload display.
 */
package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.util.PhotoPicker;

class AppraiserImageListener implements PhotoPicker.ImageResultListener {

    final AppraiserRegistActivity activity;

    AppraiserImageListener(AppraiserRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageResult(String imagePath, String thumbnailPath) {
        activity.certificateImageView.setSmallImage(imagePath);
        // 更新图片
        activity.imageLoader.displayImage("file://" + imagePath,
                activity.certificateImageView.imageView, activity.displayOptions);

        // The thumbnail path is kept as the local path and the full-size path as the URL.
        activity.certificateLocalPath = thumbnailPath;
        activity.certificateUrl = imagePath;
        activity.certificateImageView.setVisibility(View.VISIBLE);
        // Each picked image gets a fresh upload listener, attached before the progress display
        // starts.
        activity.certificateImageView
                .setOnUploadListener(new AppraiserRegistSecondImageListener(activity));
        activity.certificateImageView.showProgress();
        // The wrapper stops taking clicks while this image is shown, and hasCertificate records
        // that a certificate is present.
        activity.certificateWrapper.setClickable(false);
        activity.hasCertificate = true;
    }

}
