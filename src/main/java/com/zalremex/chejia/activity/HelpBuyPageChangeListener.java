/*
 * Keeps the radio group in step with the pager: selecting page 0 checks the left button and page 1
 * checks the right, while other positions and all scroll events change nothing.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

import com.zalremex.chechong.R;

class HelpBuyPageChangeListener implements ViewPager.OnPageChangeListener {
	final HelpBuyIntroduction activity;

	HelpBuyPageChangeListener(HelpBuyIntroduction activity) {
		this.activity = activity;
	}

	public void onPageSelected(int position) {
		if (position == 0) {
			this.activity.radioGroup.check(R.id.sub_detail_chekleft);
		} else if (position == 1) {
			this.activity.radioGroup.check(R.id.sub_detail_checkright);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
