/*
 * Page change listener for JobCenterActivity's ViewPager that recolours the tabs to match the
 * selected page. Scroll progress and scroll state changes are ignored.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

class JobCenterPageListener implements ViewPager.OnPageChangeListener {

    final JobCenterActivity activity;

    JobCenterPageListener(JobCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateTabColors(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
