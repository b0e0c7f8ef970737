/*
 * Keeps the tab RadioGroup in step with swipes: page 0 checks the left tab and any other page
 * checks the right one.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

import com.zalremex.chechong.R;

/**
 * Page-scroll listener for {@link SubscribeDetailActivity}.
 */
class SubscribeDetailPageListener implements ViewPager.OnPageChangeListener {

    final SubscribeDetailActivity activity;

    SubscribeDetailPageListener(SubscribeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0, not only 1, selects the right tab.
        activity.tabGroup.check(position == 0 ? R.id.sub_detail_chekleft : R.id.sub_detail_checkright);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
