package com.zalremex.chejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.activity.CarBrandFilterActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.AppDbUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

/**
 * On the main screen's rate tab the user picks a car, the register month and types the mileage (the city
 * comes from the location), starts the appraisal and gets the result screen; the appraisal is kept in the
 * local history.
 */
@RunWith(RobolectricTestRunner.class)
public class RateJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void appraisalOfAChosenCarOpensTheResultAndIsKeptInHistory() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000013", "secret13");
		final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final TabRateFragment tab = (TabRateFragment) activity.getSupportFragmentManager().findFragmentByTag("history");
		final View root = tab.getView();
		TestPhone.waitFor("located city", () -> tab.rateForm.selectedCity != null);
		// the window's first focus, as on a device (Robolectric's activity reports only what is set here)
		shadowOf(activity).setCurrentFocus(root.findViewById(R.id.tab_rate_drive_miles_test));

		touch(root.findViewById(R.id.tab_rate_car_brand));
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CarBrandFilterActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(activity).getNextStartedActivity(); // the picker, listed with the started activities too
		// the picker's answer: the model and its full name as the action
		String title = AppDbUtils.getCarModelFullName("10102");
		CarBrandBean model = AppDbUtils.getCarModelByCarId("10102");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent(title).putExtra(AppConfig.RATE_RESULT_EXTRA, (Serializable) model));

		touch(root.findViewById(R.id.tab_rate_date_text_layout));
		PopupWindow datePicker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		datePicker.getContentView().findViewById(R.id.picker_ok).performClick();
		assertTrue(((TextView) root.findViewById(R.id.tab_rate_date_text)).getText().toString().matches("\\d{4}年\\d{1,2}月"));
		EditText miles = (EditText) root.findViewById(R.id.tab_rate_drive_miles_test);
		// a third digit put before the point is taken out again, and the decimals stay
		miles.setText("12.34");
		miles.getText().insert(0, "5");
		assertEquals("51.34", miles.getText().toString());
		miles.setText("3.5");
		root.findViewById(R.id.tab_rate_start).performClick();

		TestPhone.waitFor("result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(RateResultActivity.class.getName(), shown.getComponent().getClassName());
		RateResult result = (RateResult) shown.getSerializableExtra(AppConfig.carMsgType);
		assertEquals("10102", result.carID);
		assertTrue(result.price > 0 && result.price < 16.98f);
		assertEquals("3.5", result.has_run);
		assertEquals(result.id, AppDbUtils.getRateHistory(0).get(0).id);
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0);
		view.dispatchTouchEvent(up);
	}
}
