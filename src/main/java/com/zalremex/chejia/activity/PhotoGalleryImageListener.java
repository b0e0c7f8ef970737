/*
 * One instance serves one gallery page and holds that page's placeholder image and PhotoView; of
 * the image loader's callbacks, only the completion callback changes anything.
 */
package com.zalremex.chejia.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

/**
 * Once a gallery page's picture has loaded, the photo replaces the default image (as
 * view.ImageLoadListener does for UrlTouchImageView).
 */
class PhotoGalleryImageListener implements ImageLoadingListener {

	final PhotoGalleryActivity.PhotoPagerAdapter adapter;
	final ImageView defaultPhoto;
	final PhotoView photoView;

	PhotoGalleryImageListener(PhotoGalleryActivity.PhotoPagerAdapter adapter, ImageView defaultPhoto,
			PhotoView photoView) {
		this.adapter = adapter;
		this.defaultPhoto = defaultPhoto;
		this.photoView = photoView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The PhotoView becomes visible only once its bitmap has arrived; after a failure or a
		// cancel the two views are never swapped, so the page keeps showing the placeholder.
		photoView.setVisibility(View.VISIBLE);
		defaultPhoto.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
