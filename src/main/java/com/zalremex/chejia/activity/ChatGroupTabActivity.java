/*
 * Shows chat groups on two swipeable tabs: area groups on page 0 and interest groups on page 1,
 * each a ChatGroupFragment built with that index. Tapping a tab header moves the pager through the
 * underline indicator, and page changes are reported to ChatGroupPageChangeListener.
 * updateTabColor highlights the label of the chosen tab. For the activity's whole life, a
 * broadcast receiver listens for the leave-group-success intents.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.ChatGroupFragment;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.view.UnderlinePageIndicator;

public class ChatGroupTabActivity extends BaseActivity {

	private ViewPager viewPager;
	private UnderlinePageIndicator tabIndicator;
	private TextView areaGroupText, interestGroupText;
	private View areaGroupLayout, interestGroupLayout;
	private FragmentPagerAdapter pagerAdapter;
	

	/**
	 * The filter and receiver are fields so that the same receiver instance registered in onCreate
	 * can be unregistered in onDestroy.
	 */
	IntentFilter filter = ChatIntents.leaveGroupSuccessFilter();
	BroadcastReceiver receiver = new ChatGroupFinishReceiver(this);


	@Override
	public void initViews() {
		setContentView(R.layout.user_group_tab_layout);
	}

	@Override
	public void onIntentLoaded(Intent intent) {

	}

	@Override
	public void initListeners() {
		areaGroupText = (TextView) findViewById(R.id.tab_area_group_text);
		interestGroupText = (TextView) findViewById(R.id.tab_interest_group_text);
		tabIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		viewPager = (ViewPager) findViewById(R.id.pager);
		areaGroupLayout = findViewById(R.id.tab_area_group_layout);
		interestGroupLayout = findViewById(R.id.tab_interst_group_layout);
		areaGroupLayout.setOnClickListener(this);
		interestGroupLayout.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		pagerAdapter = new ChatGroupPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The indicator is bound only after the pager has its adapter, and page changes are
		// observed through the indicator rather than the pager.
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setFades(false);
		tabIndicator.setOnPageChangeListener(new ChatGroupPageChangeListener(this));
		// The first page is selected and its label highlighted directly, so the colours are right
		// before any page change is reported.
		tabIndicator.setCurrentItem(0);
		updateTabColor(0);
	}

	/**
	 * Index 1 highlights the interest label and greys the area label; any other value, such as 0,
	 * does the reverse. A colour lookup that throws IllegalStateException is only logged.
	 */
	final void updateTabColor(int i) {
		try {
			if (i == 1) {
				interestGroupText.setTextColor(getResources().getColor(R.color.header_bg));
				areaGroupText.setTextColor(getResources().getColor(R.color.color_gray7e));
			} else {
				areaGroupText.setTextColor(getResources().getColor(R.color.header_bg));
				interestGroupText.setTextColor(getResources().getColor(R.color.color_gray7e));
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both fragments are created once, when the adapter is built. Position 0 returns the area
	 * fragment and any other position returns the interest fragment, within a fixed count of two.
	 */
	static class ChatGroupPagerAdapter extends FragmentPagerAdapter {

		private ChatGroupFragment areaFragment = ChatGroupFragment.newInstance(0);
		private ChatGroupFragment interestFragment =  ChatGroupFragment.newInstance(1);

		public ChatGroupPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return position == 0 ? areaFragment : interestFragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onViewClicked(int id) {
		switch (id) {
			case R.id.tab_area_group_layout:
				selectTab(0);
				break;
			case R.id.tab_interst_group_layout:
				selectTab(1);
				break;
		}
	}

	/**
	 * Pages are changed through the indicator so that the underline and the page move together;
	 * any index other than 0 selects page 1.
	 */
	private void selectTab(int index) {
		if (index == 0) {
			tabIndicator.setCurrentItem(0);
		} else {
			tabIndicator.setCurrentItem(1);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered right after creation and unregistered in onDestroy, so the pair spans the
		// activity's whole lifetime.
		registerReceiver(receiver, filter);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
