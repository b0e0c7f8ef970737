/*
 * Stores the picked month in two forms: insureDate as year, a slash and the month with no zero
 * padding, and the label with 年 and 月.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.CarDatePicker;

/**
 * 保险到期日 chosen on {@link RateDetailActivity}.
 */
class RateDetailStartListener implements CarDatePicker.OnDateSelectedListener {
	final RateDetailActivity activity;

	RateDetailStartListener(RateDetailActivity activity) {
		this.activity = activity;
	}

	public void onDateSelected(int year, int month) {
		activity.insureDate = year + "/" + month;
		activity.insureText.setText(year + "年" + month + "月");
	}
}
