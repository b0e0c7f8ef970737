/*
 * Recolors the chat group tabs whenever the pager settles on a page by passing the selected index
 * to updateTabColor; scroll progress and scroll state changes are ignored.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

class ChatGroupPageChangeListener implements ViewPager.OnPageChangeListener {
	final ChatGroupTabActivity activity;

	ChatGroupPageChangeListener(ChatGroupTabActivity activity) {
		this.activity = activity;
	}

	public void onPageSelected(int position) {
		this.activity.updateTabColor(position);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
