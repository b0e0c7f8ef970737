package com.zalremex.chejia.fragment;

import android.support.v4.view.ViewPager;

class ChatPageChangeListener implements ViewPager.e {
    final TabChatFragment fragment;

    ChatPageChangeListener(TabChatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Stores the index passed in as the current page before the tab state is updated.
     */
    @Override
    public void a(int state) {
        fragment.currentPage = state;
        fragment.updateTabState(state);

    }

    @Override
    public void a(int arg0, float arg1, int arg2) {

    }

    @Override
    public void b(int arg0) {

    }

}
