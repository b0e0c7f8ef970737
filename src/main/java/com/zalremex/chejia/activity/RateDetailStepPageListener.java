package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

/**
 * The bottom flipper of {@link RateDetailStepsActivity} shows previous and submit (child 2) on the
 * last step, next alone (child 0) on the first and previous and next (child 1) between.
 */
class RateDetailStepPageListener implements ViewPager.OnPageChangeListener {

	final RateDetailStepsActivity activity;

	RateDetailStepPageListener(RateDetailStepsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.flipper.setDisplayedChild(position == activity.damageItems.size() - 1 ? 2 : position == 0 ? 0 : 1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
