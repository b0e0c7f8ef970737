/*
 * Hosts the car market screen: sell and buy tabs over a two-page ViewPager of
 * CarMarketSellFragment and CarMarketBuyFragment, a search box, a place picker and a button that
 * opens the release screen. Text typed in the box, and places picked in SelectCityActivity, go to
 * the page chosen by currentTab. Switching tabs copies that page's keyword back into the box with
 * forwarding off. The pages are created in loadData and removed in onDestroyView. A local
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, also refreshes the box
 * from the current page.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.CarSourceReleaseActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.activity.SelectCityActivity;
import com.zalremex.chejia.slidemenu.SlidingMenu;
import com.zalremex.chejia.util.Logger;

import java.util.ArrayList;

public class CarMarketFragment extends BaseFragment {
	@Override
	public void onClick(View v) {

		// Only tab clicks set this, so only they copy the page's keyword into the search box at
		// the end.
		boolean needRequest = false;
		switch (v.getId()) {
		case R.id.tab_car_market_sell:
			currentTab = 0;
			// Tab clicks also come from the pager's page listener, so tab highlight and page stay
			// in step whichever one the user touches.
			viewPager.setCurrentItem(currentTab);
			sellTab.setSelected(true);
			buyTab.setSelected(false);
			needRequest = true;
			break;

		case R.id.tab_car_market_buy:
			currentTab = 1;
			viewPager.setCurrentItem(currentTab);
			buyTab.setSelected(true);
			sellTab.setSelected(false);
			needRequest = true;
			break;
		case R.id.car_market_add:
			com.c.a.f.a(getActivity(), "SELL_CAR");
			Intent intent = new Intent(getActivity(),
					CarSourceReleaseActivity.class);
			intent.putExtra("_TYPE", 1);
			startActivity(intent);
			break;

		case R.id.new_car_market_choice_place:
			Intent cityIntent = new Intent();
			cityIntent.setClass(getActivity(), SelectCityActivity.class);
			// 100: request code of the city picker, checked in onActivityResult
			startActivityForResult(cityIntent, 100);
			break;
		case R.id.search_edit_clean:
			// Clearing the box fires afterTextChanged, which sends a search with an empty keyword
			// to the current page.
			searchEdit.setText(null);
			break;

		default:
			break;
		}

		if (needRequest) {
			showTabKeyword();
		}
	}

	private MainTabActivity tabActivity;

	// tab 导航
	TextView sellTab;
	TextView buyTab;

	int currentTab;
	ViewPager viewPager;

	// 记住两个子页面
	CarMarketSellFragment sellFragment;
	CarMarketBuyFragment buyFragment;

	private ArrayList<Fragment> fragments;

	private CarMarketPagerAdapter pagerAdapter;
	private View placeButton;
	private EditText searchEdit;
	View searchCleanButton;

	BroadcastReceiver releaseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the box text changes; forwarding is off while it is set, so no search starts.
			showTabKeyword();
		}
	};

	@Override
	public void initViews() {
		setLayoutId(R.layout.new_car_market);
	}

	@Override
	public void parseArguments(Bundle bundle) {
	}

	@Override
	public void initListeners() {
		searchEdit = (EditText) findView(R.id.search_edit);
		searchCleanButton = findView(R.id.search_edit_clean);
		placeButton = findView(R.id.new_car_market_choice_place);
		sellTab = findTextView(R.id.tab_car_market_sell);
		sellTab.setOnClickListener(this);
		buyTab = findTextView(R.id.tab_car_market_buy);
		buyTab.setOnClickListener(this);
		findView(R.id.car_market_add).setOnClickListener(this);
		searchCleanButton.setOnClickListener(this);

		placeButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnEditorActionListener(editorActionListener);
	}

	@Override
	public void loadData() {
		getFragmentManager();
		// With place -1, an empty result leaves a page's lastPlaceCode at -1. scheduleSearch's
		// no-request shortcut therefore stays off until a place is picked.
		sellFragment = CarMarketSellFragment.newInstance("", -1);
		buyFragment = CarMarketBuyFragment.newInstance("", -1);
		setupPager();

		tabActivity = (MainTabActivity) getActivity();
		// performClick runs onClick, which selects page 0 and copies the sell page's keyword into
		// the box.
		sellTab.performClick();
	}

	/**
	 * Set false while showTabKeyword writes the search box, so that setText does not start a
	 * search in a child.
	 */
	private boolean forwardSearch = true;
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every change reaches here, including setText calls; trimming makes "ab " and "ab"
			// the same search.
			forwardKeyword(s.toString().trim());
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The search key only hides the keyboard, and returning false lets default handling go
			// on; the search itself already follows each text change.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
			return false;
		}
	};

	private void setupPager() {
		initFragments();
		if (fragments.size() <= 1) {
		}
		pagerAdapter = new CarMarketPagerAdapter(getFragmentManager());

		viewPager = (ViewPager) findView(R.id.pager);
		// Its saved state names the pages that onDestroyView removed, so it is not kept.
		viewPager.setSaveEnabled(false);
		// The pages go into the activity's fragment manager, which is still running the transaction
		// that shows this tab, so the adapter is set right after it.
		viewPager.post(new Runnable() {
			public void run() {
				if (isAdded()) {
					viewPager.setAdapter(pagerAdapter);
				}
			}
		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Swiping to a page clicks the matching tab, so currentTab and the highlight follow
			// it.
			public void onPageSelected(int position) {
				if (position == 0) {
					sellTab.performClick();
				} else if (position == 1) {
					buyTab.performClick();
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Page 0 gives the activity's sliding menu full-screen touch mode; any other value sets no
	 * touch mode. An IllegalStateException is printed and ignored.
	 */
	protected void updateDrawerMode(int posi) {
		try {
			if (posi == 0) {
				((MainTabActivity) getActivity()).slidingMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			} else {
				((MainTabActivity) getActivity()).slidingMenu
						.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(sellFragment);
		fragments.add(buyFragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				releaseReceiver,
				new IntentFilter("com.zalremex.ACTION_RELEASE_SUCCESS"));
	}

	/**
	 * The pages live in the activity's fragment manager, so they are removed with this tab's view:
	 * loadData makes new ones when the tab shows again.
	 */
	@Override
	public void onDestroyView() {
		removePages(fragments);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				releaseReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// tabActivity is assigned in loadData. The drawer mode changes only while the activity's
		// current tab is moreTabLayout and this fragment is attached.
		if (tabActivity.currentTabId == R.id.moreTabLayout) {
			if (isAdded() && !isDetached())
				updateDrawerMode(currentTab);
		}
	}

	void forwardKeyword(String key) {
		if (forwardSearch) {
			// Tab 0 is the sell page; any other value goes to the buy page.
			if (currentTab == 0) {
				sellFragment.search(key);
			} else {
				buyFragment.search(key);
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.error("onActivityResult");
		// A cancelled pick is ignored. A missing city code becomes 0.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			int placeCode = data.getIntExtra("SELECTED_CITY_CODE", 0);
			// The box text goes as it stands, without the trim that typing applies.
			forwardPlace(searchEdit.getText().toString(),placeCode);
		}
	}
	private void forwardPlace(String key, int placeCode) {
		if (forwardSearch) {
			if (currentTab == 0) {
				// updatePlace stores the place in the page and then searches with the key.
				sellFragment.updatePlace(key, placeCode);
			} else {
				buyFragment.updatePlace(key, placeCode);
			}
		}
	}
	

	public class CarMarketPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

		public CarMarketPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Index 0 is the sell page and 1 the buy page, in the order initFragments added them.
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	final void showTabKeyword() {
		if (currentTab == 0) {
			// setText calls the watcher at once, so the flag is off only around that call and back
			// on right after.
			forwardSearch = false;
			String key = this.sellFragment.getKeyword();
			searchEdit.setText(key);
			forwardSearch = true;
		} else {
			forwardSearch = false;
			String key = buyFragment.getKeyword();
			searchEdit.setText(key);
			forwardSearch = true;
		}

	}
}
