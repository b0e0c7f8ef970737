/*
 * Shows the report of a detailed appraisal. The DetailResultBean from "_EXTRA" supplies the web
 * page URL loaded into a WebPageFragment, plus the photo and URL used for sharing. Every touch
 * goes through a GestureDetector first, and a mostly vertical scroll of more than 10 px per step
 * shows or hides the share popup. The car name from RATE_RESULT_EXTRA is put into the share text,
 * and activity results are forwarded to the share popup.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.DetailResultBean;
import com.zalremex.chejia.fragment.WebPageFragment;
import com.zalremex.chejia.share.SharePopup;

public class RateDetailResultActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	private DetailResultBean detailResult;
	private GestureDetector gestureDetector;  
	private SharePopup shareDialog;
	private String carName;

	@Override
	public void initViews() {
		setContentView(R.layout.rate_detail_result);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		detailResult = (DetailResultBean) intent.getSerializableExtra("_EXTRA");
		carName = intent.getStringExtra(AppConfig.RATE_RESULT_EXTRA);
	}

	@Override
	public void initListeners() {
		// Without a report bean no page is loaded, and the container stays empty.
		if (detailResult != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container,
							WebPageFragment.newInstance(detailResult.url), null)
					.commit();
		}
		findViewById(R.id.rate_result_more).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		// Built here and used by dispatchTouchEvent, so touch dispatch depends on loadData having
		// run.
		gestureDetector = new GestureDetector(this, this);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new RateDetailResultLayoutListener(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before normal dispatch, and onScroll returns false, so the
		// web page still receives and handles the same scroll.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	final void showShareMenu(){
		// Created once and reused; later calls only refresh its content.
		if (shareDialog == null) {
			shareDialog = new SharePopup(RateDetailResultActivity.this);
			shareDialog.setOutsideTouchEnabled(true);
		}
		// With no report bean the popup is never shown, although the dialog may already have been
		// created.
		if (detailResult != null) {
			String title = "样例评估认证报告";
			String content = "我刚用示例网(www.cars.example)示例助手为我的" + carName
					+ "做的样例评估认证报告，也晒一下你的爱车吧！";
			shareDialog.showShareMenu(title, content, detailResult.photo,
					detailResult.url);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.rate_result_more:
			Intent intent = new Intent(this, ChooseBuySellActivity.class);
			// NO_HISTORY keeps the chooser off the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("_TYPE", 1);
			startActivity(intent);
			break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the popup once it exists, so its share handling receives them.
		if (shareDialog != null) {
			shareDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opened from the history (not for a result), the page just closes. Opened from the detailed
	 * appraisal's steps, CLEAR_TOP removes everything above RateResultActivity, and SINGLE_TOP
	 * reuses that instance instead of creating a new one.
	 */
	@Override
	public void onBackPressed() {
		if (getCallingActivity() == null) {
			finish();
			return;
		}
		Intent intent = new Intent(this, RateResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// GestureDetector reports distance as the previous position minus the current one, so a
		// positive distanceY means the finger moved up. Above 10 px the popup is dismissed; below
		// -10 px (the finger moving down) it is shown. Moves where the horizontal distance is
		// larger, or that stay within 10 px, are ignored.
		if (Math.abs(distanceY) > Math.abs(distanceX)) {
			if (distanceY > 10) {
				if (shareDialog != null) {
					shareDialog.dismiss();
				}
			} else if (distanceY < -10) {
				showShareMenu();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
