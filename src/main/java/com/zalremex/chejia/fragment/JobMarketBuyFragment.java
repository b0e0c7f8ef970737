package com.zalremex.chejia.fragment;

/**
 * The buy page of {@link com.zalremex.chejia.activity.JobCenterActivity}: the sell page's list
 * for the buy jobs.
 */
public class JobMarketBuyFragment extends JobMarketSellFragment {

	public JobMarketBuyFragment() {
		jobType = "1";
	}
}
