package com.zalremex.chejia.view;

import android.support.v4.view.ViewPager;

/**
 * Declares no members beyond those of ViewPager.OnPageChangeListener.
 */
public interface PagerPageListener extends ViewPager.OnPageChangeListener {
	
}
