/*
 * Keeps the automatic and manual gear checkboxes mutually exclusive when the automatic one is
 * tapped, then reports its new state to SelectCarFragment.
 */
package com.zalremex.chejia.fragment;

import android.view.View;

class AutoGearClickListener implements View.OnClickListener {

	final SelectCarFragment owner;

	AutoGearClickListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void onClick(View v) {
		// Only checking clears the other box; unchecking leaves both unchecked.
		if (owner.autoCheckBox.isChecked()) {
			owner.handleCheckBox.setChecked(false);
		}
		owner.onHandleAutoChanged("自动", owner.autoCheckBox.isChecked());
	}

}
