/*
 * Hosts a SelectCarFragment in the select_car_container and closes with a slide-down animation.
 * initListeners creates the fragment and commits it. Touches then reach the fragment first through
 * dispatchTouchEvent. That method reads selectCarFragment, so it depends on initListeners having
 * run.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.MotionEvent;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.SelectCarFragment;

public class CarBrandFilterActivity extends BaseActivity {
	private SelectCarFragment selectCarFragment;
	private android.support.v4.app.FragmentTransaction fragmentTransaction;

	@Override
	public void initViews() {
		setContentView(R.layout.select_car_activity);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void initListeners() {
		selectCarFragment = new SelectCarFragment();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// State held in the static SelectCarFragment.savedState is applied before the fragment is
		// added, which setInitialSavedState requires; when that field is null the fragment starts
		// fresh.
		if (SelectCarFragment.savedState != null) {
			selectCarFragment.setInitialSavedState(SelectCarFragment.savedState);
		}
		fragmentTransaction.replace(R.id.select_car_container, selectCarFragment,
				"SELECT_CAR").commit();
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onViewClicked(int viewId) {
	}

	@Override
	public void onBackPressed() {
		finishWithSlideDown();
	}

	public void finishWithSlideDown() {
		finish();
		// Called right after finish so the exit uses these animations: R.anim.still for the
		// activity underneath while this one slides out to the bottom.
		overridePendingTransition(R.anim.still, R.anim.slide_out_to_bottom);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes the event, so neither the activity nor its views see it;
		// otherwise normal dispatch continues.
		if (selectCarFragment.shouldIntercept(ev)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

}
