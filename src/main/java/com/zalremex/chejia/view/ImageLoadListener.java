/*
 * Only a completed load changes views, by revealing photoView and hiding progressBar. Start,
 * failure and cancellation do nothing, so after a failure the progress bar stays visible and the
 * photo stays hidden.
 */
package com.zalremex.chejia.view;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final UrlTouchImageView imageView;

    ImageLoadListener(UrlTouchImageView imgView) {
        this.imageView = imgView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String s, View v, Bitmap b) {
        imageView.photoView.setVisibility(View.VISIBLE);
        imageView.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
