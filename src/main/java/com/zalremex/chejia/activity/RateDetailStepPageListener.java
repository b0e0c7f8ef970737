package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

/**
 * The bottom flipper of {@link RateDetailStepsActivity} shows submit (child 1) on the last step and
 * next (child 0) on the others.
 */
class RateDetailStepPageListener implements ViewPager.OnPageChangeListener {

	final RateDetailStepsActivity activity;

	RateDetailStepPageListener(RateDetailStepsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.flipper.setDisplayedChild(position == activity.damageItems.size() - 1 ? 1 : 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
