/*
 * Keeps the approval center in step with its pager: each selected page becomes currentTab, gets
 * its tab highlighted and has its fragment wired to the detail view.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

import com.zalremex.chejia.view.ApprDetailView;

class ApprCenterPageChangeListener implements ViewPager.OnPageChangeListener {
	final ApprCenterActivity activity;

	ApprCenterPageChangeListener(ApprCenterActivity activity) {
		this.activity = activity;
	}

	public void onPageSelected(int position) {
		this.activity.currentTab = position;
		this.activity.highlightTab(position);
		// The cast throws unless the fragment at this position implements PullReadyCallback.
		ApprDetailView.PullReadyCallback pullReadyFragment = (ApprDetailView.PullReadyCallback) this.activity.fragments.get(position);
		this.activity.apprDetailView.setIsReadyForPull(pullReadyFragment);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
