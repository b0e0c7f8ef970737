/*
 * Drives a rating form inside rootView with car brand, date, mileage and city fields, and copies
 * the form to and from a RateResult. The constructor runs bindViews, which finds the views and
 * builds the city popup and date picker, and then init, which starts optional location lookup and
 * attaches listeners, so bindViews must come first. A touch on the city row loads provinces on a
 * LoadCitiesThread, which hands off to PickerShowTask on the UI thread; the popup's OK and cancel
 * buttons report back to onClick. A brand touch starts CarBrandFilterActivity, and the host must
 * forward the result to onActivityResult.
 */
package com.zalremex.chejia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.activity.CarBrandFilterActivity;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.view.CarDatePicker;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.chejia.view.wheel.AbstractWheelTextAdapter;
import com.zalremex.chejia.view.wheel.WheelView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RateTabHelper implements View.OnClickListener, View.OnTouchListener {

	protected boolean loaded;
	private int minYear;
	private int maxYear;

	/**
	 * Year picked in the date picker; onActivityResult treats 0 as nothing picked.
	 */
	protected int selectedYear;

	private Activity activity;
	private LayoutInflater inflater;
	private View rootView;

	public TextView dateText;
	public TextView carBrandText;
	public TextView cityText;
	private EditText milesInput;
	private View okButton;
	private View cancelButton;
	private int currentYear;
	private int currentDay;

	private CarDatePicker datePicker;

	private WheelView cityWheel;
	private Fragment fragment;

	PopupWindow cityPicker;
	ArrayList<CityBean> provinces = new ArrayList<CityBean>();
	private ArrayList<CityBean> cities = new ArrayList<CityBean>();
	WheelView provinceWheel;

	public CityBean selectedCity;
	public String lastDate;

	public CarBrandBean selectedCarBrand;
	private boolean autoLocate = true;

	public RateTabHelper(View rootView, Activity activity) {
		this(rootView, activity, true);
	}

	public RateTabHelper(View rootView, Activity activity, boolean autoLocate) {
		this.autoLocate = autoLocate;
		this.rootView = rootView;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		bindViews();
		init();
	}

	/**
	 * fragment is set only after the delegated constructor has bound everything. It is read only
	 * when a brand touch arrives, and the result then comes back through the fragment.
	 */
	public RateTabHelper(View rootView, Fragment fragment) {
		this(rootView, fragment.getActivity());
		this.fragment = fragment;
	}

	private View findView(int id) {
		return rootView.findViewById(id);
	}

	public void init() {
		if (autoLocate) {
			locateCity();
		}
		bindInputListeners();
		bindClickListeners();
	}

	private void bindClickListeners() {
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	final Activity getActivity() {
		return activity;
	}

	private void locateCity() {
		LocationUtil.locate(getActivity().getApplicationContext(), new RateTabLocationCallback(this));
	}

	private void bindInputListeners() {
		milesInput.setOnTouchListener(this);
		milesInput.addTextChangedListener(new DecimalTextWatcher(this));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// OK stores the city under the city wheel and shows it, then falls through to the cancel
		// case, so both buttons close the popup. If the city's name equals the province's, it is
		// shown once; otherwise it is shown as province, two spaces, city, for example "P  C".
		case R.id.picker_ok:
			if (cities != null) {
				selectedCity = cities.get(cityWheel.getCurrentItem());
				String itemText = selectedCity.area_name;
				String provinceText = provinces.get(provinceWheel.getCurrentItem()).area_name;
				itemText = itemText.equals(provinceText) ? itemText : provinceText + "  " + itemText;
				cityText.setText(itemText);
			}
		case R.id.picker_cancel:
			cityPicker.dismiss();
			break;
		default:
			break;
		}
	}

	private void loadCitiesAsync() {
		new LoadCitiesThread(this).start();
	}

	private void setupWheels() {
		provinceWheel.setVisibleItems(3);
		cityWheel.setVisibleItems(3);
		provinceWheel.addScrollingListener(new ProvinceScrollListener(this));
	}

	/**
	 * Queries the database only when the list is empty, so later taps reuse the loaded provinces;
	 * this runs on LoadCitiesThread.
	 */
	final void loadProvinces() {
		if (provinces == null || provinces.isEmpty()) {
			provinces = AppDbUtils.getRootCities();
		}
	}

	/**
	 * Takes the province from provinceWheel's current item, loads its child cities, swaps in a new
	 * adapter and resets the city wheel to its first city.
	 */
	void refreshCities(int index) {
		cities = AppDbUtils.getCitiesByParentId(provinces.get(provinceWheel.getCurrentItem()).id);
		CityWheelAdapter adapter = new CityWheelAdapter(getActivity(), cities);
		adapter.setTextSize(18);
		cityWheel.setViewAdapter(adapter);
		cityWheel.setCurrentItem(0);
	}

	/**
	 * createCityPicker must run before setupWheels, because it finds the wheels that setupWheels
	 * configures.
	 */
	public void bindViews() {
		cityText = (TextView) findView(R.id.tab_rate_city_text);
		findView(R.id.tab_rate_city_text_layout).setOnTouchListener(this);
		findView(R.id.tab_rate_date_text_layout).setOnTouchListener(this);
		dateText = (TextView) findView(R.id.tab_rate_date_text);
		createCityPicker();

		createDatePicker();

		setupWheels();

		carBrandText = (TextView) findView(R.id.tab_rate_car_brand_text);
		findView(R.id.tab_rate_car_brand).setOnTouchListener(this);
		milesInput = (EditText) findView(R.id.tab_rate_drive_miles_test);

	}

	private void createDatePicker() {
		datePicker = new CarDatePicker(getActivity());
	}

	/**
	 * Inflates the picker into a full-width popup and keeps its two wheels and two buttons for
	 * setupWheels and bindClickListeners.
	 */
	private void createCityPicker() {

		View cityPickerView = inflater.inflate(R.layout.city_picker, null);
		cityPicker = new PopupWindow(cityPickerView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		cityPicker.setAnimationStyle(R.style.menu_anim_style);
		cityPicker.setFocusable(true);
		cityPicker.setOutsideTouchable(false);
		cityPicker.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.empty));

		cityWheel = (WheelView) cityPickerView.findViewById(R.id.picker_city);
		provinceWheel = (WheelView) cityPickerView.findViewById(R.id.picker_provnce);
		okButton = cityPickerView.findViewById(R.id.picker_ok);
		cancelButton = cityPickerView.findViewById(R.id.picker_cancel);

	}

	/**
	 * Decor view height minus the city_picker_h dimension, for example 1920 - 600 = 1320 px.
	 */
	final int getPickerHeight() {
		return getActivity().getWindow().getDecorView().getHeight()
				- getActivity().getResources().getDimensionPixelSize(R.dimen.city_picker_h);
	}

	/**
	 * Acts only on ACTION_UP and returns false, so the event is not consumed and the view still
	 * handles it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.tab_rate_car_brand:
				hideKeyboard();
				carBrandText.requestFocus();
				// Request code 10 must match the check in onActivityResult.
				Intent intent = new Intent(getActivity(), CarBrandFilterActivity.class);
				if (fragment == null) {
					getActivity().startActivityForResult(intent, 10);
				} else {
					fragment.startActivityForResult(intent, 10);
				}
				getActivity().overridePendingTransition(R.anim.push_up_out, R.anim.still);
				break;

			case R.id.tab_rate_city_text_layout:
				loadCitiesAsync();
				hideKeyboard();
				break;

			case R.id.tab_rate_drive_miles_test:
				milesInput.requestFocus();
				break;

			case R.id.tab_rate_date_text_layout:
				showDatePicker();
				hideKeyboard();
				break;

			default:
				break;
			}
		}
		return false;
	}

	private void hideKeyboard() {
		try {// nothing may have focus
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs a brand first and shows a toast otherwise. The year range comes from minYearFor and
	 * maxYearFor, and is capped again at the current year.
	 */
	private void showDatePicker() {
		if (TextUtils.isEmpty(carBrandText.getText())) {
			showToast("请先选择车型信息!");
		} else {

			Calendar calendar = Calendar.getInstance();
			currentYear = calendar.get(Calendar.YEAR);
			currentDay = calendar.get(Calendar.DAY_OF_MONTH);

			minYear = minYearFor(selectedCarBrand);
			maxYear = maxYearFor(selectedCarBrand, currentYear);
			datePicker.showPicker(minYear, Math.min(maxYear, currentYear), currentDay);
			datePicker.setOnDateSelectedListener(new PairChangeListener(this));

		}
	}

	/**
	 * Gives the end_date year plus 4, capped at currentYear. For an end_date in year Y with the
	 * current year above Y+4 the result is Y+4, and a missing or unparsable end_date leaves
	 * currentYear.
	 */
	private int maxYearFor(CarBrandBean bean, int currentYear) {
		int maxYear = currentYear;
		if (bean != null && bean.end_date != null) {
			Date date = parseDate(bean.end_date);
			Logger.debug(bean.end_date);
			if (date != null) {
				Calendar pick = Calendar.getInstance();
				pick.setTime(date);
				maxYear = Math.min(currentYear, pick.get(Calendar.YEAR) + 4);
			}
		}

		return maxYear;
	}

	/**
	 * Gives the production year, or 1980 when production_date is missing or unparsable.
	 */
	private int minYearFor(CarBrandBean bean) {
		int minYear = 1980;

		if (bean != null && bean.production_date != null) {
			Date date = parseDate(bean.production_date);
			Logger.debug(bean.production_date);
			if (date != null) {
				Calendar pick = Calendar.getInstance();
				pick.setTime(date);
				minYear = pick.get(Calendar.YEAR);
			}
		}

		return minYear;
	}

	/**
	 * The ParsePosition overload returns null instead of throwing when the text does not start
	 * with a yyyy-MM-dd date, and it ignores anything after that date.
	 */
	public static Date parseDate(String str) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.parse(str, new ParsePosition(0)); // 从第0个字符开始解析
	}

	public void showToast(String msg) {
		ToastPopup toast = new ToastPopup(getActivity());
		toast.setMessage(msg);
		toast.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			if (data != null) {
				selectedCarBrand = (CarBrandBean) data.getExtras().getSerializable(AppConfig.RATE_RESULT_EXTRA);

				// Clears the date when the year picked earlier falls outside the new brand's range
				// or no year was picked. The brand text comes from the result intent's action.
				if (minYearFor(selectedCarBrand) > selectedYear || selectedYear > maxYearFor(selectedCarBrand, currentYear) || selectedYear == 0) {
					dateText.setText("");
				}
				carBrandText.setText(data.getAction());
			}
		}
	}

	/**
	 * Restores the form from a saved result. The brand keeps the saved date as production_date, so
	 * minYearFor uses its year as the lower bound when it parses as yyyy-MM-dd.
	 */
	public void fillFrom(RateResult result) {
		carBrandText.setText(result.car);
		dateText.setText(result.shangpan_time);
		milesInput.setText(result.has_run);
		cityText.setText(result.city);
		selectedCity = new CityBean();
		selectedCity.id = result.cityID;
		selectedCarBrand = new CarBrandBean();
		selectedCarBrand.id = result.carID;
		selectedCarBrand.production_date = result.shangpan_time;
	}

	/**
	 * Drops one trailing dot, which the watcher allows, so "12." returns "12".
	 */
	public String getMiles() {
		String miles = milesInput.getText().toString();
		if (miles.endsWith(".")) {
			miles = miles.substring(0, miles.length() - 1);
		}
		return miles;
	}

	/**
	 * Needs selectedCity and selectedCarBrand to be set, either by the city picker and
	 * onActivityResult or by fillFrom.
	 */
	public void fillResult(RateResult result) {
		result.car = carBrandText.getText().toString();
		result.city = cityText.getText().toString();
		result.shangpan_time = dateText.getText().toString();
		result.has_run = getMiles();
		result.rateDate = getRateDate();
		result.cityID = selectedCity.id;
		result.carID = selectedCarBrand.id;
	}

	public String getRateDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH is zero-based. The two ints are added before the first string is joined,
		// so month index 2 gives 3.
		return calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}

	public RateResult buildResult() {
		RateResult result = new RateResult();
		fillResult(result);
		return result;
	}

	/**
	 * Shows one CityBean's area_name per wheel row, using the country_layout item view.
	 */
	class CityWheelAdapter extends AbstractWheelTextAdapter {

		private ArrayList<CityBean> cities;

		protected CityWheelAdapter(Context context, ArrayList<CityBean> cities) {
			super(context, R.layout.country_layout, 0);
			this.cities = cities;

		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			View view = super.getItemView(index, cachedView, parent);
			TextView country = (TextView) view.findViewById(R.id.country_name);
			country.setText(cities.get(index).area_name);
			return view;
		}

		@Override
		public int getItemsCount() {
			return cities.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return cities.get(index).area_name;
		}
	}
}
