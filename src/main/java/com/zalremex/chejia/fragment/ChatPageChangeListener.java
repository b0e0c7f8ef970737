/*
 * Pager listener for the chat screen that stores the selected page in currentPage and refreshes
 * the tab state; scroll callbacks do nothing.
 */
package com.zalremex.chejia.fragment;

import android.support.v4.view.ViewPager;

class ChatPageChangeListener implements ViewPager.OnPageChangeListener {
    final TabChatFragment fragment;

    ChatPageChangeListener(TabChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.currentPage = position;
        fragment.updateTabState(position);

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
