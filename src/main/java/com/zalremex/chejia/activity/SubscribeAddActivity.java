/*
 * Creates or edits a car-source subscription. The user picks a car model in
 * CarBrandFilterActivity, then a maximum price on a range bar in a bottom popup, and pressing
 * complete sends an addSub request with car id, price, subscription id and city. A subscription
 * passed in as _EXTRA pre-fills the car name, car id, price and id, so the same request edits it.
 * The server's reply is handed back to the caller as the activity result.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.RangeSeekBar;

/**
 * 新增订阅
 */
public class SubscribeAddActivity extends BaseActivity {
	/**
	 * Null for a new subscription; taken from the passed-in subscription when editing.
	 */
	private String subId;

	private SubscribleBean subscribe;

	private TextView carText;
	private PopupWindow pricePopup;
	private RangeSeekBar priceBar;
	private CarBrandBean selectedBrand;
	private String carId;
	private int maxPrice;
	/**
	 * Sent with addSub as it stands, so it stays empty unless something assigns it first.
	 */
	protected String cityId = "";

	@Override
	public void initViews() {
		setContentView(R.layout.sub_carsource);

	}

	@Override
	public void onIntentLoaded(Intent intent) {
		subscribe = (SubscribleBean) intent.getSerializableExtra("_EXTRA");
		if (subscribe != null) {
			subId = subscribe.id;
		}
	}

	@Override
	public void initListeners() {
		findViewById(R.id.filter_car_layout).setOnClickListener(this);
		findViewById(R.id.filter_price_layout).setOnClickListener(this);
		carText = (TextView) findViewById(R.id.filter_car);
		if (subscribe != null) {
			carText.setText(subscribe.name);
			carId = subscribe.simple_id;
		}
	}

	@Override
	public void loadData() {
		initPricePopup();
		locate();
	}

	private void locate() {
		// The timeout is 12 * 60 * 60 * 1000 = 43,200,000 ms, twelve hours.
		LocationUtil.locateWithTimeout(getApplicationContext(), new SubscribeAddLocationListener(this), 12 * 60 * 60
				* 1000);
	}

	private void showPricePopup() {
		pricePopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, popupOffset());
		if (subscribe != null) {
			priceBar.setProgress(subscribe.price);
		} else {
			// A new subscription opens the bar at 10.
			priceBar.setProgress(10);
		}
	}

	/**
	 * Places the popup's top one popup-height above the screen bottom. With a 1920-pixel screen
	 * and a 400-pixel price_pop_h the offset is 1520.
	 */
	private int popupOffset() {
		return ScreenInfo.heightPixels - getResources().getDimensionPixelSize(R.dimen.price_pop_h);
	}

	private void initPricePopup() {
		View popView = LayoutInflater.from(this).inflate(R.layout.price_pop, null);
		pricePopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(
				R.dimen.price_pop_h));
		pricePopup.setAnimationStyle(R.style.menu_anim_style);
		pricePopup.setFocusable(true);
		pricePopup.setOutsideTouchable(false);
		pricePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.empty));
		priceBar = (RangeSeekBar) popView.findViewById(R.id.range);
		popView.findViewById(R.id.complete).setOnClickListener(this);
	}

	@Override
	public void onViewClicked(int id) {
		switch (id) {
		case R.id.filter_car_layout:
			Intent intent = new Intent(this, CarBrandFilterActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.filter_price_layout:
			// The price cannot be set until a car id exists, either from the passed-in
			// subscription or from the brand picker.
			if (carId != null) {
				showPricePopup();
			} else {
				showToast("请先选择车型");
			}
			break;
		case R.id.complete:
			pricePopup.dismiss();
			maxPrice = priceBar.getMaxValue();
			// subId is null for a new subscription, so the same request covers both adding and
			// editing.
			new AsyncRequestTask(activity, "addSub", true).execute("" + carId, "" + maxPrice, subId, cityId);
			break;
		}
	}

	@Override
	public void onDataReceived(BaseGsonBean bean, String tag) {
		if ("addSub".equals(tag)) {
			SubscribleBean subBean = (SubscribleBean) bean.data;
			Intent intent = new Intent();
			intent.putExtra("_EXTRA", subBean);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the brand picker. The model id comes from the serialized CarBrandBean and
		// the shown name from the result intent's action string.
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			selectedBrand = (CarBrandBean) data.getSerializableExtra(AppConfig.RATE_RESULT_EXTRA);
			carId = selectedBrand.id;
			carText.setText(data.getAction());
		}
	}

}
