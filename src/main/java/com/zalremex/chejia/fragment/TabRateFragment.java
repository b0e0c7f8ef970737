package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.HelpBuyIntroduction;
import com.zalremex.chejia.activity.HelpSellStartActivity;
import com.zalremex.chejia.activity.RateHistoryActivity;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.RateTabHelper;

/**
 * Appraisal tab of the main screen (the default tab): the car, register date, city and mileage
 * form of {@link RateTabHelper}. The estimate is asked for with getRatePrice, kept in the local
 * history and shown by {@link RateResultActivity}; the history, help sell and help buy are reached from here too.
 */
public class TabRateFragment extends BaseFragment {

	RateTabHelper rateForm;
	private View startButton;
	private View startProgress;

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.tab_rate);
	}

	@Override
	public void initListeners() {
		startButton = findView(R.id.tab_rate_start);
		startProgress = findView(R.id.tab_rate_start_prg);
		startButton.setOnClickListener(this);
		findView(R.id.tab_rate_history).setOnClickListener(this);
		findView(R.id.tab_rate_help_sell).setOnClickListener(this);
		findView(R.id.tab_rate_help_buy).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// The form needs the activity, which is attached by now.
		rateForm = new RateTabHelper(rootView, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_rate_start:
			startRate();
			break;
		case R.id.tab_rate_history:
			startActivity(new Intent(getActivity(), RateHistoryActivity.class));
			break;
		case R.id.tab_rate_help_sell:
			startActivity(new Intent(getActivity(), HelpSellStartActivity.class));
			break;
		case R.id.tab_rate_help_buy:
			startActivity(new Intent(getActivity(), HelpBuyIntroduction.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Every field must be filled and the mileage above 0. The arguments go as car model, mileage,
	 * city id and register date ("Y/M/"), as the chat's rate panel sends them.
	 */
	private void startRate() {
		if (rateForm.selectedCarBrand == null || rateForm.selectedCity == null
				|| TextUtils.isEmpty(rateForm.dateText.getText()) || TextUtils.isEmpty(rateForm.getMiles())) {
			showToast("请输入完整信息呦~");
			return;
		}
		try {
			if (Float.parseFloat(rateForm.getMiles()) <= 0.0f) {
				showToast("亲~，输入正确的行使里程");
				return;
			}
		} catch (NumberFormatException e) {
			showToast("亲~，输入正确的行使里程");
			return;
		}
		setStartEnabled(false);
		String date = rateForm.dateText.getText().toString().replace("年", "/").replace("月", "/");
		new FragmentNetTask(getActivity(), "getRatePrice", false).execute(rateForm.selectedCarBrand.id,
				rateForm.getMiles(), "" + rateForm.selectedCity.id, date);
	}

	private void setStartEnabled(boolean enabled) {
		startButton.setEnabled(enabled);
		startProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onDataReceived(BaseGsonBean data, String methodName) {
		if ("getRatePrice".equals(methodName)) {
			setStartEnabled(true);
			RateResult result = (RateResult) data.data;
			if (result != null) {
				rateForm.fillResult(result);
				AppDbUtils.saveRateResult(result);
				Intent intent = new Intent(getActivity(), RateResultActivity.class);
				intent.putExtra(AppConfig.carMsgType, result);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onRequestError(String methodName, String errorMessage) {
		setStartEnabled(true);
		showToast(errorMessage);
	}

	/**
	 * The car picker (request 10) answers here, since the form starts it from this fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (rateForm != null) {
			rateForm.onActivityResult(requestCode, resultCode, data);
		}
	}
}
