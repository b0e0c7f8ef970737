/*
 * Runs on the UI thread after the caches are cleared. It dismisses the loading dialog, shows a
 * success toast and resets the shown cache size to "0.0M".
 */
package com.zalremex.chejia.fragment;

class ClearCacheDoneRunnable implements Runnable {

	final ClearCacheThread owner;

	ClearCacheDoneRunnable(ClearCacheThread o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.dialog.dismiss();
		owner.owner.activity.showToast("缓存清理成功!");
		owner.owner.owner.cacheText.setText("0.0M");
	}

}
