package com.zalremex.chejia.fragment;

/**
 * The second page of {@link com.zalremex.chejia.activity.JobCenterActivity} (tab "Selling"): the
 * first page's list for the posts made with Sell (type 1).
 */
public class JobMarketBuyFragment extends JobMarketSellFragment {

	public JobMarketBuyFragment() {
		jobType = "1";
	}
}
