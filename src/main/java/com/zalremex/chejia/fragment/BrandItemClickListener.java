/*
 * Handles a series pick in SelectCarFragment. Tapping the series already open closes the model
 * level; any other pick becomes curSeries and its models are loaded.
 */
package com.zalremex.chejia.fragment;

import android.view.View;

import com.zalremex.chejia.adapter.CarModelAdapter;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.Logger;

class BrandItemClickListener implements CarModelAdapter.OnBrandSelectedListener {

	final SelectCarFragment owner;

	BrandItemClickListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void onBrandSelected(CarBrandBean bean) {
		// The series list's scroll position is recorded before either branch runs.
		owner.level2Position = owner.seriesListView.getFirstVisiblePosition();

		// Identity comparison: only the same bean object, while the level-3 panel is visible,
		// counts as a repeat tap.
		if (bean == owner.curSeries && owner.level3Layout.getVisibility() == View.VISIBLE) {
			owner.hideLevel3();
		} else {
			owner.curSeries = bean;
			Logger.error("item click" + bean.id);
			owner.loadModelsBySeries(bean.id);
		}
	}
}
