/*
 * Clears the image loader's disk and memory caches on a background thread, then posts
 * ClearCacheDoneRunnable to the UI thread.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.net.dialog.LoadingDialog;

import android.app.Activity;

class ClearCacheThread extends Thread {

	final ClearCacheClickListener owner;
	final LoadingDialog dialog;

	ClearCacheThread(ClearCacheClickListener o, LoadingDialog d) {
		this.owner = o;
		this.dialog = d;

	}

	@Override
	public void run() {
		owner.owner.imageLoader.clearDiscCache();
		owner.owner.imageLoader.clearMemoryCache();
		Activity activity = owner.owner.getActivity();
		// When the fragment has no activity, no UI update is posted.
		if (activity != null) {
			activity.runOnUiThread(new ClearCacheDoneRunnable(this));
		}
	}
}
