/*
 * Scrolls SelectCarFragment's model list to its first row when run.
 */
package com.zalremex.chejia.fragment;

class SelectFirstRunnable2 implements Runnable {

	final SelectCarFragment owner;

	SelectFirstRunnable2(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void run() {
		owner.modelListView.setSelection(0);
	}
}
