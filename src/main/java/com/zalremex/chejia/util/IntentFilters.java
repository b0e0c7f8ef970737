/*
 * Each call returns a new filter instance, so separate registrations never share or mutate one
 * filter.
 */
package com.zalremex.chejia.util;

import android.content.IntentFilter;

public class IntentFilters {
	/**
	 * Matches only the "com.zalremex.chejia.sub.ACTION_NEW" action.
	 */
	public static IntentFilter filter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalremex.chejia.sub.ACTION_NEW");
		return intentFilter;
	}
}
