/*
 * Mirrors the automatic gear listener: checking the manual box unchecks the automatic one, then
 * the manual state is reported with the label "手动".
 */
package com.zalremex.chejia.fragment;

import android.view.View;

class ManualGearClickListener implements View.OnClickListener {

	final SelectCarFragment owner;

	ManualGearClickListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void onClick(View v) {
		// Unchecking leaves the other box as it is.
		if (owner.handleCheckBox.isChecked()) {
			owner.autoCheckBox.setChecked(false);
		}
		owner.onHandleAutoChanged("手动", owner.handleCheckBox.isChecked());
	}

}
