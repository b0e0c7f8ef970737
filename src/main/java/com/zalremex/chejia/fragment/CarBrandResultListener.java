/*
 * Ends car selection when a model is picked. It returns the model and a display title as the
 * activity result and stores the brand id. It then saves the fragment's state into a static field
 * and closes the screen with a slide-out animation.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.Intent;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.adapter.CarModelAdapter;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.AppPreferences;

import java.io.Serializable;

class CarBrandResultListener implements CarModelAdapter.OnBrandSelectedListener {

	final SelectCarFragment owner;

	CarBrandResultListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void onBrandSelected(CarBrandBean bean) {
		Intent data = new Intent();
		data.putExtra(AppConfig.RATE_RESULT_EXTRA, (Serializable) bean);
		// Series name, year with "款", then model name; series "A3", year 2015 and model "X" give
		// "A3 2015款 X".
		String showtitle = owner.curSeries.name + " " + bean.year + "款 " + bean.name;

		// The brand is prefixed only when the series name doesn't already start with it, so it
		// never appears twice.
		if (!owner.curSeries.name.startsWith(owner.curBrand.name)) {
			showtitle = owner.curBrand.name + " " + showtitle;
		}
		// The title travels as the result intent's action string.
		data.setAction(showtitle);
		owner.getActivity().setResult(Activity.RESULT_OK, data);
		AppPreferences.existingInstance().setCarBrandId(owner.curBrand.id);

		owner.level3Position = owner.modelListView.getFirstVisiblePosition();
		// level3Position is updated just before the fragment's state is saved into the static
		// savedState, which outlives this fragment instance.
		SelectCarFragment.savedState = owner.getFragmentManager().saveFragmentInstanceState(owner);

		owner.getActivity().finish();
		// Called after finish to set the exit animation.
		owner.getActivity().overridePendingTransition(R.anim.still, R.anim.slide_out_to_bottom);
	}
}
