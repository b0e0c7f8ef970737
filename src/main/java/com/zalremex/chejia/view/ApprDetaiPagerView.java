package com.zalremex.chejia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The pages of ApprDetailView, which creates, measures and lays it out itself.
 */
public class ApprDetaiPagerView extends ViewPager {

	public ApprDetaiPagerView(Context context) {
		super(context);
	}
}
