/*
 * Measures the image loader's cache directory off the UI thread. It stores the rounded size in
 * SettingsFragment.cacheSize and posts CacheSizeUiRunnable to display it.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.util.CommonUtils;

import android.app.Activity;

import java.io.File;

class CacheSizeThread extends Thread {

	final SettingsFragment owner;

	CacheSizeThread(SettingsFragment o) {
		this.owner = o;
	}

	@Override
	public void run() {
		Activity activity = owner.getActivity();
		// A fragment with no activity has nothing to measure against, so the thread ends early.
		if (activity == null) {
			return;
		}
		File cache = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(activity);
		if (cache != null) {
			double size = CommonUtils.getDirectorySize(cache);
			// size in MB, truncated to two decimals
			owner.cacheSize = (int) ((size / 1024f / 1024f) * 100) / 100f;
			// Read again because the fragment can detach while the directory is being walked.
			activity = owner.getActivity();
			if (activity != null) {
				activity.runOnUiThread(new CacheSizeUiRunnable(this));
			}
		}
	}
}
