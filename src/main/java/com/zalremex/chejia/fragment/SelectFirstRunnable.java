/*
 * Scrolls SelectCarFragment's series list to its first row when run.
 */
package com.zalremex.chejia.fragment;

class SelectFirstRunnable implements Runnable {

	final SelectCarFragment owner;

	SelectFirstRunnable(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.seriesListView.setSelection(0);
	}
}
