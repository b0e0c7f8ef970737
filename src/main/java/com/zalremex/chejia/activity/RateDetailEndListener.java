/*
 * Stores the picked month in two forms: inspectDate as year, a slash and the month with no zero
 * padding, and the label with 年 and 月.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.CarDatePicker;

/**
 * 下次年检时间 chosen on {@link RateDetailActivity}.
 */
class RateDetailEndListener implements CarDatePicker.OnDateSelectedListener {
	final RateDetailActivity activity;

	RateDetailEndListener(RateDetailActivity activity) {
		this.activity = activity;
	}

	public void onDateSelected(int year, int month) {
		activity.inspectDate = year + "/" + month;
		activity.inspectionText.setText(year + "年" + month + "月");
	}
}
