/*
 * Keeps the car market tabs in step with the view pager: on page selection it records the tab,
 * flips the selected state of the sell and buy tabs, shows that tab's keyword and updates the
 * drawer mode.
 */
package com.zalremex.chejia.fragment;

import android.support.v4.view.ViewPager;

/** 页面变化 */
class CarMarketPageChangeListener implements ViewPager.OnPageChangeListener {
    final CarMarketFragment fragment;

    CarMarketPageChangeListener(CarMarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        if (0 == position) {
            fragment.currentTab = 0;
            fragment.sellTab.setSelected(true);// 改变选中状态
            fragment.buyTab.setSelected(false);// 改变选中状态
            fragment.showTabKeyword();
        } else if (1 == position) {
            fragment.currentTab = 1;
            fragment.buyTab.setSelected(true);// 改变选中状态
            fragment.sellTab.setSelected(false);// 改变选中状态
            fragment.showTabKeyword();
        }
        // updateDrawerMode runs for every position, even one beyond 1 that changes no tab state.
        fragment.updateDrawerMode(position);
    }

}
