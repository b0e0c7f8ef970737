/*
 * Updates the image counter text whenever a new page of the car source images is selected.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

/**
 * Change listener from {@link com.zalremex.chejia.activity.ChatCarSourceDetail}.
 */
class ChatCarSourcePageListener implements ViewPager.OnPageChangeListener {

    final ChatCarSourceDetail activity;

    ChatCarSourcePageListener(ChatCarSourceDetail detail) {
        this.activity = detail;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Pages are zero-based, so selecting index 2 of 5 images shows 3/5.
        activity.countText.setText((i + 1) + "/" + activity.carSource.car_imgs.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
