package com.zalremex.chejia.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.b.a.b.a.b_2;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.zalremex.chejia.bean.CarBrandBean;

/**
 * Load callback for a brand logo. Only the failure callback does anything.
 */
final class LogoRetryListener implements com.b.a.b.f.a_2 {
	final CarBrandBean bean;
	final ImageView imageView;
	final  c_2 options;
	
	LogoRetryListener(CarBrandBean _bean, ImageView _imgView, c_2 _opt) {
		bean = _bean;
		imageView = _imgView;
		options = _opt;
	}
	
	@Override
	public void a(String imageUri, View view) {
	}
	// the local logo file could not be loaded, so fall back to the remote logo
	@Override
	public void a(String imageUri, View view, b_2 failReason) {
		// No listener is passed here, so a failed remote load does not lead to another retry from
		// this class.
		d_2.a().a(
				"http://img.autologo.example/logo/" + bean.logo,
				imageView, options);
	}
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
	}
	@Override
	public void b(String imageUri, View view) {
	}
}
