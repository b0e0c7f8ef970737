/*
 * Tracks the selected guide page and updates its dots, and fades the dots while the pager scrolls
 * onward from position 1.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

class GuidPagesPageChangeListener implements ViewPager.OnPageChangeListener {
	final GuidPagesActivity activity;

	GuidPagesPageChangeListener(GuidPagesActivity activity) {
		this.activity = activity;
	}

	public void onPageSelected(int position) {
		this.activity.pageIndex = position;
		this.activity.updateDots(position);
	}

	public void onPageScrolled(int pos, float off, int offsetPixels) {
		// At pos 1 with pageIndex 1 or 2, an offset of 0.5 gives an alpha of 1 - 1.1 × 0.5 = 0.45;
		// offsets above about 0.91 give a negative alpha.
		if ((pos == 1) && (this.activity.pageIndex == 1)) {
			this.activity.setDotAlpha(1.0F - 1.1F * off);
		} else if ((pos == 1) && (this.activity.pageIndex == 2)) {
			this.activity.setDotAlpha(1.0F - 1.1F * off);
		} else if (this.activity.pageIndex == 2) {
			if (pos == 1)
				this.activity.setDotAlpha(1.0F - 0.9F * off);
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
}
