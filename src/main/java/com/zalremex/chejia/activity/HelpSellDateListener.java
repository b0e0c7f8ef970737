/*
 * Saves the picked year and month to licenseDate as year/month without zero padding, and shows
 * them in dateText with Chinese units.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.CarDatePicker;

class HelpSellDateListener implements CarDatePicker.OnDateSelectedListener {
	final HelpSellActivity activity;

	HelpSellDateListener(HelpSellActivity activity) {
		this.activity = activity;
	}

	public void onDateSelected(int year, int month) {
		this.activity.licenseDate = (year + "/" + month);
		this.activity.dateText.setText(year + "年" + month + "月");
	}
}
