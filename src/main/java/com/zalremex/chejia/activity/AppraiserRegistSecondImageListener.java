/*
 * Handles the upload result of the certificate image on the owning activity.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.UploadImageView;

/**
 * Upload listener for the second image on {@link AppraiserRegistActivity}.
 */
class AppraiserRegistSecondImageListener implements UploadImageView.OnUploadListener {

    final AppraiserRegistActivity activity;

    AppraiserRegistSecondImageListener(AppraiserRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        // Any result unlocks the wrapper. Only -1 stores the remote URL, so certificatePath keeps
        // its old value on every other code.
        activity.certificateWrapper.setClickable(true);
        if (result == -1) {
            activity.certificatePath = activity.certificateImageView.getRemoteImgUrl();
        }
    }
}
