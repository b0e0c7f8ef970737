/*
 * Shows the user's appraisal history in a StaticViewPager backed by a list of fragments, which
 * holds a single TabRateHistoryFragment built with 0. Tab changes on the radio group go to
 * RateHistoryCheckListener. The onStop, onBackPressed and onDestroy overrides only call their
 * super methods.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.TabRateHistoryFragment;
import com.zalremex.chejia.view.StaticViewPager;

import java.util.ArrayList;

/**
 * 我的评估
 */
public class RateHistoryActivity extends BaseActivity {
	/**
	 * The pager adapter's getItem(int) and getCount() read this list, so it must be filled before setAdapter.
	 */
	ArrayList<Fragment> fragments;
	private HistoryPagerAdapter pagerAdapter;
	
	StaticViewPager pager;
	private RadioGroup tabGroup;

	@Override
	public void initViews() {
		setContentView(R.layout.rate_history_container);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void initListeners() {
		pager = (StaticViewPager) findViewById(R.id.pager);
		tabGroup = (RadioGroup) findViewById(R.id.sub_detail_check);
	}

	@Override
	public void loadData() {
		fragments = new ArrayList<Fragment>();
		// Only one page is added, so the pager's count is 1 and position 0 is the only valid
		// index.
		fragments.add(TabRateHistoryFragment.newInstance(0));

		pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// The listener is attached after the adapter, so a tab change can only arrive once the
		// pager has its pages.
		tabGroup.setOnCheckedChangeListener(new RateHistoryCheckListener(
				RateHistoryActivity.this));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onViewClicked(int viewId){
		
	}

	public class HistoryPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		/**
		 * Holds the same FragmentManager that was given to the superclass constructor.
		 */
		public FragmentManager fragmentManager;

		public HistoryPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
