/*
 * Applies the upload result for the ID card image to fields and widgets of the owning activity.
 */
package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.view.UploadImageView;

/**
 * Upload listener for the ID card image on {@link AppraiserRegistActivity}.
 */
class AppraiserRegistBackImageListener implements UploadImageView.OnUploadListener {

    final AppraiserRegistActivity activity;

    AppraiserRegistBackImageListener(AppraiserRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        // Runs for every result, so codes other than 1 and -1 still unlock the wrapper and change
        // nothing else.
        activity.idCardWrapper.setClickable(true);
        if (result == 1) {
            activity.imageWrapper.setVisibility(View.GONE);
            activity.nextButton.setEnabled(false);
        } else if (result == -1) {
            // idCardPath is stored before nextButton is enabled, and only on -1.
            activity.idCardPath = activity.idCardImageView.getRemoteImgUrl();
            activity.imageWrapper.setVisibility(View.VISIBLE);
            activity.nextButton.setEnabled(true);
        }
    }
}
