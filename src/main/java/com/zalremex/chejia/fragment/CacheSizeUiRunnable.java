/*
 * On the UI thread, shows the owner's cacheSize with an "M" suffix, so 5.24 appears as "5.24M".
 */
package com.zalremex.chejia.fragment;

class CacheSizeUiRunnable implements Runnable {

	final CacheSizeThread thread;

	CacheSizeUiRunnable(CacheSizeThread s) {
		this.thread = s;
	}

	@Override
	public void run() {
		thread.owner.cacheText.setText(thread.owner.cacheSize + "M");
	}

}
