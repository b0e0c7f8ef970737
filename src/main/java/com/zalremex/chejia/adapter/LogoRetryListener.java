/*
 * Watches the load of a brand logo from the local logo directory, and only when that load fails
 * does it start a second load of the same logo name from a remote address. That load goes into the
 * same ImageView with the same options. The other callbacks do nothing.
 */
package com.zalremex.chejia.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chejia.bean.CarBrandBean;

final class LogoRetryListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
	final CarBrandBean bean;
	final ImageView imageView;
	final  DisplayImageOptions options;
	
	LogoRetryListener(CarBrandBean _bean, ImageView _imgView, DisplayImageOptions _opt) {
		bean = _bean;
		imageView = _imgView;
		options = _opt;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
	// the local logo file could not be loaded, so fall back to the remote logo
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// The retry uses bean.logo untrimmed, unlike the local path, and passes no listener, so a
		// failed remote load is not retried.
		ImageLoader.getInstance().displayImage(
				"http://img.autologo.example/logo/" + bean.logo,
				imageView, options);
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
