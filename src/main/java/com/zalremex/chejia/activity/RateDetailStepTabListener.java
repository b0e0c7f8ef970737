package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.TabPageIndicator;

/**
 * A tapped step tab of {@link RateDetailStepsActivity} (the indicator moves the pager itself):
 * the bottom flipper shows submit on the last step, next alone on the first and previous and next
 * between.
 */
class RateDetailStepTabListener implements TabPageIndicator.OnTabSelectListener {

	final RateDetailStepsActivity activity;

	RateDetailStepTabListener(RateDetailStepsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int position) {
		activity.flipper.setDisplayedChild(position == activity.damageItems.size() - 1 ? 2 : position == 0 ? 0 : 1);
	}
}
