package com.zalremex.chejia.fragment;

/**
 * Keeps the fragment until run, so listView is read when it runs rather than when the Runnable is
 * created.
 */
class ReloadRunnable implements Runnable {

	final SubSourceListFragment owner;

	ReloadRunnable(SubSourceListFragment o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.listView.k();
	}

}
