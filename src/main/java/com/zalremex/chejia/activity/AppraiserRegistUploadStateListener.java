/*
 * Reaches the activity through the AppraiserRegistImageListener that created it and applies the ID
 * card upload result. The wrapper is always unlocked. Code 1 hides imageWrapper and disables
 * nextButton, and code -1 stores the remote URL, shows imageWrapper and enables nextButton.
 */
package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.view.UploadImageView;

/**
 * Upload state listener from {@link AppraiserRegistActivity}.
 */
class AppraiserRegistUploadStateListener implements UploadImageView.OnUploadListener {

    final AppraiserRegistImageListener listener;

    AppraiserRegistUploadStateListener(AppraiserRegistImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int result) {
        // Undoes the lock set in AppraiserRegistImageListener.onImageResult.
        listener.activity.idCardWrapper.setClickable(true);
        if (result == 1) {
            listener.activity.imageWrapper.setVisibility(View.GONE);
            listener.activity.nextButton.setEnabled(false);
        } else if (result == -1) {
            listener.activity.idCardPath = listener.activity.idCardImageView.getRemoteImgUrl();
            listener.activity.imageWrapper.setVisibility(View.VISIBLE);
            listener.activity.nextButton.setEnabled(true);
        }
    }
}
