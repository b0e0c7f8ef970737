/*
 * Each radio button gives the cursor a level of -1, 0 or 1 and a label made from the matching
 * rateResult field (poor, price or better) followed by 万.
 */
package com.zalremex.chejia.activity;

import android.widget.RadioGroup;

import com.zalremex.chechong.R;

/**
 * Moves {@link RateResultActivity}'s price cursor to the least (r1), normal (r2) or max (r3)
 * price.
 */
class RateResultCheckListener implements RadioGroup.OnCheckedChangeListener {

	final RateResultActivity activity;

	RateResultCheckListener(RateResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.r1:
			activity.priceCursor.setLevel(-1, activity.rateResult.poor + "万");
			break;
		case R.id.r2:
			activity.priceCursor.setLevel(0, activity.rateResult.price + "万");
			break;
		case R.id.r3:
			activity.priceCursor.setLevel(1, activity.rateResult.better + "万");
			break;
		// Any other id leaves the cursor where it is.
		default:
			break;
		}
	}
}
