/*
 * Handles a brand pick in SelectCarFragment. Tapping the current brand while the series level is
 * visible closes both deeper levels; any other pick becomes curBrand and its series are loaded.
 */
package com.zalremex.chejia.fragment;

import android.view.View;

import com.zalremex.chejia.adapter.CarModelAdapter;
import com.zalremex.chejia.bean.CarBrandBean;

class CarBrandSelectListener implements CarModelAdapter.OnBrandSelectedListener {

	final SelectCarFragment owner;

	CarBrandSelectListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void onBrandSelected(CarBrandBean bean) {
		// The brand list's scroll position is recorded before either branch runs.
		owner.level1Position = owner.brandListView.getFirstVisiblePosition();

		if (bean == owner.curBrand && owner.level2Layout.getVisibility() == View.VISIBLE) {
			owner.hideLevel2();
			owner.hideLevel3();
		} else {
			owner.curBrand = bean;
			owner.loadSeriesByBrand(bean.id);
		}
	}
}
