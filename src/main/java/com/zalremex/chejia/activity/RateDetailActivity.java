/*
 * First step of a detailed car appraisal: the user picks an insurance expiry date, a next
 * inspection date and optionally a price for the RateResult passed in "_EXTRA". Each date comes
 * from its own CarDatePicker, whose listener stores it in insureDate or inspectDate. Submitting
 * builds a RateDetailParam and opens RateDetailStepsActivity for request 10. When that activity
 * returns RESULT_OK, this page also reports RESULT_OK and closes.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.RateDetailParam;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.view.CarDatePicker;

import java.util.Calendar;

public class RateDetailActivity extends BaseActivity {

	TextView insureText; // 保险到期日

	TextView inspectionText; // 下次年检时间

	private EditText priceEdit; // 车价
	
	/**
	 * These stay null until the picker listeners set them. openSteps will not go on while either
	 * is null.
	 */
	protected String insureDate;
	protected String inspectDate;
	private String price;
	private RateResult rateResult;
	private CarDatePicker insureDatePicker;
	private CarDatePicker inspectDatePicker;
	
	/**
	 * The current year and the zero-based Calendar month, captured in loadData and used as the
	 * first year and the starting month of both pickers.
	 */
	private int startYear, startMonth;

	@Override
	public void initViews() {
		setContentView(R.layout.rate_detail);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		// Must be a RateResult. openSteps reads its id and car without a null check.
		rateResult = (RateResult) intent.getSerializableExtra("_EXTRA");
	}

	@Override
	public void initListeners() {
		insureText = (TextView) findViewById(R.id.rate_detail_insure_text);
		inspectionText = (TextView) findViewById(R.id.rate_detail_inspection_text);
		priceEdit = (EditText) findViewById(R.id.rate_detail_price);

		findViewById(R.id.rate_detail_insure_layout).setOnClickListener(
				RateDetailActivity.this);
		findViewById(R.id.rate_detail_inspection_layout).setOnClickListener(
				RateDetailActivity.this);
		findViewById(R.id.rate_detail_commite).setOnClickListener(
				RateDetailActivity.this);
		
		// Clears focus so the price field is not the focused view when the page opens.
		priceEdit.clearFocus();
	}

	@Override
	public void loadData() {
		insureDatePicker = new CarDatePicker(RateDetailActivity.this);
		insureDatePicker.setOnDateSelectedListener(new RateDetailStartListener(this));
		inspectDatePicker = new CarDatePicker(RateDetailActivity.this);
		inspectDatePicker.setOnDateSelectedListener(new RateDetailEndListener(this));
		startYear = Calendar.getInstance().get(Calendar.YEAR);
		startMonth = Calendar.getInstance().get(Calendar.MONTH);
	}

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.rate_detail_insure_layout:
			// The insurance range covers this year and next: with current year Y, the picker spans
			// Y to Y+1.
			insureDatePicker.showPicker(startYear, startYear + 1, startMonth);
			break;
		case R.id.rate_detail_inspection_layout:
			// The inspection range spans Y to Y+6, and the year index is set to 1 after showing,
			// so the second year is preselected.
			inspectDatePicker.showPicker(startYear, startYear + 6, startMonth);
			inspectDatePicker.setYearIndex(1);
			break;
		case R.id.rate_detail_commite:
			openSteps();
			break;
		}
	}

	private void openSteps() {
		// The insurance date is checked first, so when both are missing only the insurance toast
		// appears.
		if (insureDate == null) {
			showToast("请选择保险到日期");
		} else if (inspectDate == null) {
			showToast("请选择年检到日期");
		} else {
			Intent intent = new Intent(RateDetailActivity.this, RateDetailStepsActivity.class);
			RateDetailParam param = new RateDetailParam();
			param.rate_id = rateResult.id;
			param.insure_date = insureDate;
			param.inspec_date = inspectDate;
			// Trimmed; an empty field is sent as an empty string rather than null.
			price = priceEdit.getText().toString().trim();
			param.price = price;
			intent.putExtra("_EXTRA", param);
			intent.putExtra(AppConfig.RATE_RESULT_EXTRA, rateResult.car);
			startActivityForResult(intent, 10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closing with RESULT_OK passes the completion on to this page's own caller.
		if (requestCode == 10 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
