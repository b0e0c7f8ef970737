/*
 * Drives the two-page pager from the radio group: the right button smooth-scrolls to page 1 and
 * the left button to page 0, while other ids are ignored.
 */
package com.zalremex.chejia.activity;

import android.widget.RadioGroup;

import com.zalremex.chechong.R;

class HelpBuyCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final HelpBuyIntroduction activity;

	HelpBuyCheckedListener(HelpBuyIntroduction activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.sub_detail_checkright) {
			this.activity.viewPager.setCurrentItem(1, true);
		} else if (checkedId == R.id.sub_detail_chekleft) {
			this.activity.viewPager.setCurrentItem(0, true);
		}
	}
}
