/*
 * Forwards a click on one of PaiLiangAdapter's checkboxes to its fragment's selectPaiLiang, with
 * the box's Float tag and its state after the click.
 */
package com.zalremex.chejia.fragment;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {

	final SelectCarFragment.PaiLiangAdapter owner;
	final CheckBox checkBox;

	CheckBoxClickListener(SelectCarFragment.PaiLiangAdapter o, CheckBox cb) {
		this.owner = o;
		this.checkBox = cb;
	}

	@Override
	public void onClick(View v) {
		// The tag has to be a Float, or the cast throws ClassCastException.
		owner.fragment.selectPaiLiang((Float) checkBox.getTag(), checkBox.isChecked());
	}

}
