/*
 * Hosts two job market lists, a sell list and a buy list, in a swipeable pager under a two-tab
 * header with an underline indicator. loadData creates both fragments and setupPager wires them
 * through TabPagerAdapter to the ViewPager and the indicator, whose page listener receives this
 * activity. A local broadcast receiver for the release-success action is registered in onCreate
 * and removed in onDestroy. The add button opens the job type chooser.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.JobMarketBuyFragment;
import com.zalremex.chejia.fragment.JobMarketSellFragment;
import com.zalremex.chejia.view.UnderlinePageIndicator;

import java.util.ArrayList;

public class JobCenterActivity extends BaseActivity {

	ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private UnderlinePageIndicator tabIndicator;
	private TextView contactTabText;
	private TextView msgTabText;
	private View tabLayout;
	JobMarketSellFragment sellFragment;
	JobMarketBuyFragment buyFragment;
	private ArrayList<Fragment> fragments;

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.tab_chat_contact_layout: {
			// Tab 0 is the sell fragment and tab 1 the buy fragment, following the insertion order
			// in createFragments.
			tabIndicator.setCurrentItem(0);
			break;
		}
		case R.id.tab_chat_msg_layout: {
			tabIndicator.setCurrentItem(1);
			break;
		}
		case R.id.car_market_add: {
			Intent intent = new Intent(self, ChooseJobActivity.class);
			// With NO_HISTORY the chooser is not kept in the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.job_market);
	}

	/**
	 * Created with the activity itself, so it exists before onCreate registers it and can be
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver releaseReceiver = new ReleaseSuccessReceiver(this);

	@Override
	public void initListeners() {
		contactTabText = (TextView) findViewById(R.id.tab_chat_contact_text);
		msgTabText = (TextView) findViewById(R.id.tab_chat_msgt_text);
		tabIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		findViewById(R.id.tab_chat_contact_layout).setOnClickListener(this);
		findViewById(R.id.tab_chat_msg_layout).setOnClickListener(this);
		tabLayout = findViewById(R.id.tab_chat_tab);
		findViewById(R.id.car_market_add).setOnClickListener(this);

	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void loadData() {
		sellFragment = new JobMarketSellFragment();
		buyFragment = new JobMarketBuyFragment();
		// setupPager relies on initListeners having already set tabLayout and tabIndicator, and on
		// both fragments existing before createFragments adds them.
		setupPager();
	}

	private void setupPager() {
		createFragments();
		// The tab header is hidden when there are fewer than two pages; with the two fragments
		// added here it stays visible.
		if (fragments.size() > 1) {
		} else {
			tabLayout.setVisibility(View.GONE);
		}
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);

		// The indicator is attached to the pager after the adapter is set, so it sees both pages
		// when it binds.
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setFades(false);
		tabIndicator.setOnPageChangeListener(new JobCenterPageListener(this));
	}

	/**
	 * Highlights the selected tab's label in color_28b and grays the other with color_484747; 0
	 * highlights the contact text, any other index highlights the message text.
	 */
	protected void updateTabColors(int currentItem) {
		try {
			if (currentItem == 0) {

				contactTabText.setTextColor(getResources().getColor(
						R.color.color_28b));
				msgTabText.setTextColor(getResources().getColor(
						R.color.color_484747));
			} else {
				msgTabText.setTextColor(getResources().getColor(
						R.color.color_28b));
				contactTabText.setTextColor(getResources().getColor(
						R.color.color_484747));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	private void createFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(sellFragment);
		fragments.add(buyFragment);
	}

	/**
	 * Serves pages straight from the outer fragments list, so its count and order match
	 * createFragments.
	 */
	public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments.get(pos);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager
				.getInstance(self)
				.registerReceiver(releaseReceiver,
						new IntentFilter(
								"com.zalremex.ACTION_RELEASE_SUCCESS"));

	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy keeps the receiver from outliving the activity and
		// calling into a destroyed screen.
		LocalBroadcastManager.getInstance(self).unregisterReceiver(releaseReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
