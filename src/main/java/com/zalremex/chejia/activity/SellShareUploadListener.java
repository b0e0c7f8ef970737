package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.UploadImageView;

/**
 * Upload listener for picture-selection on {@link SellShareActivity}'s picture-adding view.
 */
class SellShareUploadListener implements UploadImageView.OnUploadListener {

    final SellShareActivity activity;

    SellShareUploadListener(SellShareActivity activity) {
        this.activity = activity;
    }

    /**
     * Upload results are ignored. Nothing changes for any result value.
     */
    @Override
    public void onResult(int result) {
    }
}
