/*
 * Loads the province list off the UI thread, then posts PickerShowTask to the UI thread.
 */
package com.zalremex.chejia.util;

class LoadCitiesThread extends Thread {
	final RateTabHelper owner;

	LoadCitiesThread(RateTabHelper helper) {
		this.owner = helper;
	}

	@Override
	public void run() {
		owner.loadProvinces();
		owner.getActivity().runOnUiThread(new PickerShowTask(this));
	}
}
