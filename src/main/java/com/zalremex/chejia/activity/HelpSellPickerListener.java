package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.CityPickerPopup;

class HelpSellPickerListener implements CityPickerPopup.CityPickedListener {
	final HelpSellActivity activity;

	HelpSellPickerListener(HelpSellActivity activity) {
		this.activity = activity;
	}

	/**
	 * Shows the picked city name and stores the picked id in cityCode.
	 */
	public void onCityPicked(String name, int id) {
		this.activity.cityText.setText(name);
		this.activity.cityCode = "" + id;
	}
}
