/*
 * Lets the user pick a city from a pinned list of top-level cities grouped under initial-letter
 * headers, with a side bar and a current-location line filled in by a location lookup. loadData
 * wires the adapters, animations and listeners to the views that initListeners found. The side
 * bar, scroll, location and click listeners are separate classes that reach back into the
 * package-visible fields here. buildCityItemsForProvince builds a flat list of the cities under
 * one parent id. The select button returns the chosen city's id with RESULT_OK.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.AnimationEndListener;
import com.zalremex.chejia.adapter.CitySelectAdapter;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;
import com.zalremex.chejia.view.ToastPopup;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCityActivity extends BaseActivity {

	View cityListLayout;
	private CitySelectAdapter cityAdapter;
	CitySelectAdapter subCityAdapter;
	TranslateAnimation slideInAnim;
	private TranslateAnimation slideOutAnim;
	TextView currentCityText;
	PinnedSectionListView subCityList;
	PinnedSectionListView cityList;
	private View selectButton;
	private ImageView refreshButton;
	private Animation rotateAnim;

	CityBean selectedCity;
	ToastPopup loadingDialog;
	private View body;

	/**
	 * Set false at the start of each locate; until it turns true, the select button starts
	 * locating instead of returning a city.
	 */
	boolean hasLocated = false;
	/**
	 * Maps each initial letter to the position of its header row in the top-level city list;
	 * buildCityItems fills it.
	 */
	HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
	private SideBar sideBar;
	/**
	 * True while a lookup is under way; startLocating checks it, so taps on refresh do not start a
	 * second lookup.
	 */
	boolean locating = false;

	private CitySelectAdapter.OnCitySelectedListener cityClickListener = new SelectCityAreaSelectedListener(this);
	CitySelectAdapter.OnCitySelectedListener subCityClickListener = new SelectCityResultListener(this);

	@Override
	public void initViews() {
		setContentView(R.layout.car_select_city);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void initListeners() {
		refreshButton = (ImageView) findViewById(R.id.new_car_city_position_refresh);
		currentCityText = (TextView) findViewById(R.id.new_car_current_city);
		selectButton = findViewById(R.id.new_car_city_position_selected);
		cityListLayout = findViewById(R.id.car_city_pinnedlist2_layout);
		cityList = (PinnedSectionListView) findViewById(R.id.car_city_pinnedlist);
		subCityList = (PinnedSectionListView) findViewById(R.id.car_city_pinnedlist2);

		sideBar = (SideBar) findViewById(R.id.car_city_sidebar);
		body = findViewById(R.id.body);
	}

	@Override
	public void loadData() {

		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		refreshButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		// Building the items also fills letterIndex, one entry per header.
		cityAdapter = new CitySelectAdapter(this, buildCityItems());
		cityList.setAdapter(cityAdapter);
		sideBar.setAdapter(cityAdapter);
		setupSideBar();
		// slideOutCityList uses slideOutAnim, which createSlideAnimations creates, so
		// createSlideAnimations must run before anything can call slideOutCityList.
		createSlideAnimations();
		setupCityListeners();
		startLocating();
	}

	private void setupCityListeners() {
		cityAdapter.setOnCitySelectedListener(cityClickListener);
		cityList.setOnScrollListener(new SelectCityScrollListener(this));
	}

	/**
	 * The running animation is cleared first. The slide-out plays only when the layout is visible,
	 * so calling this with the list already hidden does nothing further.
	 */
	protected void slideOutCityList() {
		cityListLayout.clearAnimation();
		if (cityListLayout.getVisibility() == View.VISIBLE) {
			cityListLayout.startAnimation(slideOutAnim);
		}
	}

	// Builds the city list with an initial-letter header (type 1) before each group of cities (type 0).
	private ArrayList<CitySelectAdapter.CityListEntry> buildCityItems() {
		// Cities with the same initial must be adjacent. A header is added each time the initial
		// changes, and its index is recorded. Example: initials A, A, B give header A at 0, two
		// cities at 1 and 2, header B at 3 and its city at 4, so letterIndex maps A to 0 and B to
		// 3.
		ArrayList<CityBean> cities = AppDbUtils.getRootCitiesByPinYin();

		ArrayList<CitySelectAdapter.CityListEntry> items = new ArrayList<CitySelectAdapter.CityListEntry>();
		String initial = "";
		for (int i = 0; i < cities.size(); i++) {
			CityBean city = cities.get(i);
			if (!initial.equals(city.initial)) {
				CitySelectAdapter.CityListEntry initialItem = new CitySelectAdapter.CityListEntry(1, city.initial);
				items.add(initialItem);
				initial = city.initial;
				letterIndex.put(initial, items.size() - 1);
			}
			CitySelectAdapter.CityListEntry cityItem = new CitySelectAdapter.CityListEntry(0, city.area_name);
			cityItem.data = new CitySelectAdapter.CityItem(city);
			items.add(cityItem);
		}
		return items;
	}

	/**
	 * Same city entries as buildCityItems, but for the cities with this parent id, with no header
	 * rows and without touching letterIndex.
	 */
	final ArrayList<CitySelectAdapter.CityListEntry> buildCityItemsForProvince(int parentId) {
		ArrayList<CityBean> cities = AppDbUtils.getCitiesByPinYinParentId(parentId);

		ArrayList<CitySelectAdapter.CityListEntry> items = new ArrayList<CitySelectAdapter.CityListEntry>();
		for (int i = 0; i < cities.size(); i++) {
			CityBean city = cities.get(i);
			CitySelectAdapter.CityListEntry cityItem = new CitySelectAdapter.CityListEntry(0, city.area_name);
			cityItem.data = new CitySelectAdapter.CityItem(city);
			items.add(cityItem);
		}
		return items;
	}

	private void setupSideBar() {
		loadingDialog = new ToastPopup(this, "");

		sideBar.setOnTouchingLetterChangedListener(new SelectCitySideBarListener(this));
	}

	/**
	 * Both animations span the car_leve2_w dimension in pixels: slide-in goes from that offset to
	 * 0 and slide-out from 0 to that offset, each over 200 ms with acceleration. setFillAfter
	 * keeps the view at the end position, and the end listener on slide-out is given
	 * cityListLayout.
	 */
	public void createSlideAnimations() {
		slideInAnim = new TranslateAnimation(getResources().getDimensionPixelSize(R.dimen.car_leve2_w), 0, 0, 0);
		slideInAnim.setFillAfter(true);
		slideInAnim.setDuration(200);
		slideInAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
		slideOutAnim = new TranslateAnimation(0, getResources().getDimensionPixelSize(R.dimen.car_leve2_w), 0, 0);
		slideOutAnim.setFillAfter(true);
		slideOutAnim.setDuration(200);
		slideOutAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
		slideOutAnim.setAnimationListener(new AnimationEndListener(cityListLayout));
	}

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.new_car_city_position_refresh:
			startLocating();
			break;
		case R.id.new_car_city_position_selected:
			// Before any location result, a tap on select starts a lookup if none is running,
			// rather than returning a city.
			if (!hasLocated) {
				startLocating();
				return;
			}
			Intent resultData = new Intent();
			resultData.putExtra("SELECTED_CITY_CODE", selectedCity.id);
			setResult(RESULT_OK, resultData);
			finish();
			break;
		}

	}

	private void startLocating() {
		if (!locating) {
			locate();
		}
	}

	private void startRotateAnimation() {
		refreshButton.clearAnimation();
		refreshButton.startAnimation(rotateAnim);
	}

	/**
	 * Clearing the animation stops the spin that startRotateAnimation began.
	 */
	final void stopRotateAnimation() {
		refreshButton.clearAnimation();
	}

	/**
	 * Resets hasLocated and sets locating before the lookup, so both the select and refresh
	 * buttons now wait on it. The timeout argument is 60*60*1000, that is 3,600,000.
	 */
	private void locate() {
		hasLocated = false;
		locating = true;
		currentCityText.setText("定位中...");
		startRotateAnimation();
		LocationUtil.locateWithTimeout(getApplicationContext(), new SelectCityLocationListener(this),
				(60 * 60 * 1000));
	}

}
