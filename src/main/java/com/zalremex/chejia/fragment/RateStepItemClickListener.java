/*
 * Handles a pick in RateStepFragment's sub-item list. It highlights the row, adds the item to
 * selectedDamages, starts the list's slide-out animation and toggles the item in damageAdapter.
 */
package com.zalremex.chejia.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.CarDamageBean;

class RateStepItemClickListener implements AdapterView.OnItemClickListener {

	final RateStepFragment owner;

	RateStepItemClickListener(RateStepFragment o) {
		this.owner = o;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.stepAdapter.setSelectedPosition(position);
		// Read after the highlight is set; the adapter supplies CarDamageBean items.
		CarDamageBean item = (CarDamageBean) owner.stepAdapter.getItem(position);

		owner.selectedDamages.add(item);
		owner.stepListView.startAnimation(owner.slideOutAnimation);
		owner.damageAdapter.toggleChildSelection(item);
	}

}
