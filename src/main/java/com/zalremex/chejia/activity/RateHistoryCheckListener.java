package com.zalremex.chejia.activity;

import android.widget.RadioGroup;

import com.zalremex.chechong.R;
import com.zalremex.chejia.fragment.TabRateHistoryFragment;

/**
 * The tabs of {@link RateHistoryActivity} switch its history page between quick (left) and
 * detailed (right) appraisals.
 */
class RateHistoryCheckListener implements RadioGroup.OnCheckedChangeListener {

	final RateHistoryActivity activity;

	RateHistoryCheckListener(RateHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		TabRateHistoryFragment page = (TabRateHistoryFragment) activity.fragments.get(0);
		page.setHistoryType(checkedId == R.id.sub_detail_checkright ? 1 : 0);
	}
}
