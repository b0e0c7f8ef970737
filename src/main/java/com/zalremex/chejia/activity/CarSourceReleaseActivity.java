/*
 * Lets the user write and publish a car sale post with a phone number, an area and, when the
 * "_TYPE" extra is not 0, pictures. initListeners binds the views and builds the city popup and
 * its wheels. loadData fills the phone from the session, starts locating and attaches picture and
 * text listeners through helper classes that receive this activity. submit checks the text and the
 * phone, then either sends the user to login or sends the releaseCarNews request; its reply shows
 * a toast and schedules a follow-up runnable. Picture results are handed to pictureLayout in
 * onActivityResult.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.chejia.util.PhoneBookCache;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.chejia.view.UploadImageView;
import com.zalremex.chejia.view.wheel.AbstractWheelTextAdapter;
import com.zalremex.chejia.view.wheel.WheelView;

import java.util.ArrayList;

public class CarSourceReleaseActivity extends BaseActivity {

	private Intent intent;
	// 分享内容
	private String content;
	// 发布类型
	int type;
	// 联系电话
	private String phone;
	// 发布界面图片表格
	private AddPictureLayout pictureLayout;
	// 发布内容
	EditText descEdit;
	// 联系电话
	private EditText phoneEdit;
	// 分享地区
	TextView addressText;
	// 已输入字数
	TextView textLengthView;
	// 图片ID
	private String imageIds;
	// 城市选择器
	PopupWindow cityPicker;
	// 城市选择轮子
	private WheelView cityWheel;
	// 省选择轮子
	WheelView provinceWheel;
	// 城市确认按钮
	private View pickerOkView;
	// 城市取消按钮
	private View pickerCancelView;
	// 正在请求定位
	boolean locating;
	// 省份列表
	ArrayList<CityBean> provinceList;
	// 城市列表
	private ArrayList<CityBean> cityList;
	// 选中的城市
	private CityBean selectedCity;
	// 选择地区名字
	protected String areaName;
	boolean wheelScrolling;
	// 地区ID
	protected int areaId;
	// 用户信息
	private UserInfo userInfo;
	// 上传图片请求码
	protected final int requestCode = 1101;
	// 当前图片
	protected UploadImageView uploadView;

	@Override
	public void initViews() {
		setContentView(R.layout.car_release);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		this.intent = intent;
		// A missing extra gives 0, the text-only mode that hides the picture grid.
		type = intent.getIntExtra("_TYPE", 0);

	}

	@Override
	public void initListeners() {
		descEdit = (EditText) findViewById(R.id.car_release_des);
		pictureLayout = (AddPictureLayout) findViewById(R.id.car_release_grid);
		phoneEdit = (EditText) findViewById(R.id.car_release_phone_text);
		addressText = (TextView) findViewById(R.id.car_release_addr_text);
		textLengthView = (TextView) findViewById(R.id.cur_textlength);
		findViewById(R.id.car_release_gps).setOnClickListener(this);
		if (type == 0) {
			pictureLayout.setVisibility(View.GONE);
			descEdit.setHint("请输入您的售车信息，包含车型、行驶里程、车况、售价等...");
		} else {
			pictureLayout.setVisibility(View.VISIBLE);
			descEdit.setHint("请输入您的售车信息，包含车型、行驶里程、车况、售价等...");
		}
		findViewById(R.id.release_send).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		pictureLayout.setup(this, "-1", null);
		initCityPicker();
		// initWheels uses provinceWheel and cityWheel, which only initCityPicker assigns, so this
		// order must be kept.
		initWheels();
	}

	@Override
	public void loadData() {
		userInfo = SessionManager.getUserInfo();
		// The long value is passed on unchanged as the from argument of
		// LocationUtil.locateWithTimeout; the address text shows a placeholder until the listener
		// reports.
		requestLocation(2592000000L);
		if (userInfo != null) {
			phoneEdit.setText(userInfo.getPn());
		}
		bindPictureListeners();
		bindDescriptionWatcher();
	}

	private void bindPictureListeners() {
		pictureLayout.setOnAddClickListener(new CarSourceShareClickListener(this));
		pictureLayout.setOnItemClick(new CarSourcePictureListener(this));
	}

	private void bindDescriptionWatcher() {
		descEdit.addTextChangedListener(new CarSourceDescriptionWatcher(this));
		// The focus runnable is posted 300 ms later rather than run at once.
		new Handler().postDelayed(new CarSourceFocusRunnable(this), 300);
	}

	private void requestLocation(long from) {
		addressText.setText("正在获取当前位置...");
		LocationUtil.locateWithTimeout(this, new CarSourceLocationListener(this), from);
	}

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.release_send:
		case R.id.commit:
			submit();
			break;
		case R.id.car_release_gps:
			locate();
			break;
		case R.id.picker_ok:
			// cityList stays null until loadCities runs, so confirming before that only closes the
			// popup through the fall-through below.
			if (cityList != null) {
				selectedCity = cityList.get(cityWheel.getCurrentItem());
				String city = selectedCity.area_name;
				String provinceName = provinceList.get(
						provinceWheel.getCurrentItem()).area_name;
				String locationName;
				// When city and province names match, the name is shown once; otherwise both are
				// joined with two spaces, e.g. "A" and "B" give "A  B".
				if (!city.equals(provinceName)) {
					locationName = provinceName + "  " + city;
				} else {
					locationName = city;
				}
				addressText.setText(locationName);
				areaName = selectedCity.area_name;
				areaId = selectedCity.id;
			}
			// 确认后同样关闭选择框
		case R.id.picker_cancel:
			if (cityPicker != null && cityPicker.isShowing()) {
				cityPicker.dismiss();
			}
			break;
		}
	}

	// 发布信息
	private void submit() {
		// 分享内容
		content = descEdit.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showMessage("请填写您要发布的信息");
			return;
		}
		// 图片ID
		imageIds = pictureLayout.getShareImgIds();
		// 号码
		phone = phoneEdit.getText().toString();
		// Only the length is checked: exactly 11 characters passes, and the characters are not
		// checked to be digits.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			showMessage("请填写11位的手机号码");
			return;
		}
		// Without a valid session the typed phone goes to LoginActivity with request 1110; on
		// success onActivityResult only refills the phone, so the user must submit again.
		if (!SessionManager.isUserValid()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("_EXTRA", phone);
			startActivityForResult(intent, 1110);
		} else {
			// 区域名称
			if ((!TextUtils.isEmpty(areaName) && areaName.length() > 2)
					&& areaName.endsWith("市")) {
				areaName = areaName.substring(0, areaName.length() - 1);
			}
			// If no area was picked or located, the last cached city is used; when that is null
			// too, areaName stays empty and areaId keeps its current value.
			if (TextUtils.isEmpty(areaName)) {
				CityBean bean = PhoneBookCache.getLastRateCity();
				if (bean != null) {
					areaName = bean.area_name;
					areaId = bean.id;
				}
			}
			// The request arguments are positional: content, image ids, area name, phone, type and
			// area id, the last two as strings.
			new AsyncRequestTask(this,
					"releaseCarNews", true).execute(content,
					imageIds, areaName, phone, type+"",areaId+"");
		}
	}

	@Override
	public void onDataReceived(BaseGsonBean bean, String tag) {
		showToast("发布成功!");
		// Every reply is treated as success, whatever its tag; the runnable runs 300 ms after the
		// toast.
		new Handler().postDelayed(new CarSourceReleaseSuccessRunnable(this), 300);
	}

	public void showMessage(String content) {
		ToastPopup info = new ToastPopup(self);
		info.setMessage(content);
		info.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pictureLayout sees every result, whatever the request code, before the checks below.
		pictureLayout.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The parameter shadows the field, so this.requestCode (1101) is needed. No data
			// deletes the current uploadView; otherwise the intent's action string is passed to
			// retry.
			if (requestCode == this.requestCode) {// 上传图片
				if (data == null) {
					pictureLayout.delete(uploadView);
				} else {
					final String uri = data.getAction();
					pictureLayout.retry(uri);
				}
			} else if (requestCode == 1110 && phoneEdit != null) {
				// After login succeeds, the phone comes from the refreshed session user.
				phoneEdit.setText(SessionManager.getUserInfo().pn);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pictureLayout.stopPicker();
	}

	@Override
	protected void onDestroy() {
		// The picture layout is released before the base class tears down.
		pictureLayout.release();
		super.onDestroy();
	}

	// 初始化城市选择框
	private void initCityPicker() {
		View contentView = LayoutInflater.from(self).inflate(
				R.layout.city_picker, null);
		// The popup is focusable but ignores outside touches, so it closes only through the OK or
		// cancel buttons.
		cityPicker = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cityPicker.setAnimationStyle(R.style.menu_anim_style);
		cityPicker.setFocusable(true);
		cityPicker.setOutsideTouchable(false);
		cityPicker.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.empty));
		cityWheel = (WheelView) contentView.findViewById(R.id.picker_city);
		provinceWheel = (WheelView) contentView
				.findViewById(R.id.picker_provnce);
		pickerOkView = contentView.findViewById(R.id.picker_ok);
		pickerOkView.setOnClickListener(this);
		pickerCancelView = contentView.findViewById(R.id.picker_cancel);
		pickerCancelView.setOnClickListener(this);
	}

	final int getPickerHeight() {
		// Decor view height minus the city_picker_h dimension; it is 0 or less until the window
		// has been laid out.
		return getWindow().getDecorView().getHeight()
				- getResources().getDimensionPixelSize(R.dimen.city_picker_h);
	}

	/***
	 * 重新获取当前位置
	 */
	private void locate() {
		// The keyboard is hidden first, then a new CarSourceReleaseThread is started on each tap.
		CommonUtils.hideKeyboard(this);
		CarSourceReleaseThread locateTask = new CarSourceReleaseThread(this);
		locateTask.start();
	}

	// 初始化省份选择轮子
	private void initWheels() {
		provinceWheel.setVisibleItems(3);
		cityWheel.setVisibleItems(3);
		// Only the province wheel gets a scrolling listener; the city wheel is refilled through
		// loadCities.
		provinceWheel.addScrollingListener(new CarSourceWheelListener(this));
	}

	// 加载省份
	final void loadProvinces() {
		// Provinces are read from the database once; a non-empty list is reused.
		if (provinceList == null || provinceList.isEmpty()) {
			provinceList = AppDbUtils.getRootCities();
		}
	}

	// 加载城市
	final void loadCities(int parentIndex) {
		// The province comes from the wheel's current position, not from parentIndex; its id
		// selects the child cities.
		int parentId = provinceList.get(provinceWheel.getCurrentItem()).id;
		cityList = AppDbUtils.getCitiesByParentId(parentId);
		CityWheelAdapter adapter = new CityWheelAdapter(self, cityList);
		adapter.setTextSize(18);
		cityWheel.setViewAdapter(adapter);
		// The city list is replaced by a new adapter, and the wheel returns to index 0 so it stays
		// within the new list.
		cityWheel.setCurrentItem(0);
	}

	// 城市选择适配器
	class CityWheelAdapter extends AbstractWheelTextAdapter {
		/**
		 * Holds the same list instance passed in, so cityList and the adapter share it.
		 */
		private ArrayList<CityBean> cities;

		protected CityWheelAdapter(Context context,
				ArrayList<CityBean> cityList) {
			super(context, R.layout.country_layout, 0);
			this.cities = cityList;
		}

		@Override
		public View getItemView(int index, View cachedView, ViewGroup parent) {
			View view = super.getItemView(index, cachedView, parent);
			TextView country_name = (TextView) view
					.findViewById(R.id.country_name);
			// The name is set on country_name by hand, in addition to what the base class
			// provides.
			country_name.setText(cities.get(index).area_name);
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
