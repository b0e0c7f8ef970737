/*
 * Updates an "n/17" counter as the VIN is typed. Once the text reaches 17 characters, it starts
 * the same lookup as VinKeyListener and keeps the trimmed VIN in owner.vin.
 */
package com.zalremex.chejia.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalremex.chejia.util.CommonUtils;

class VinTextWatcher implements TextWatcher {

	final SelectCarFragment owner;

	VinTextWatcher(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// For example, 9 typed characters show "9/17".
		owner.inputLengthText.setText(s.length() + "/17");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// look up the car as soon as a full 17-character VIN is entered
		if (s.length() == 17) {
			if (owner.vinTask != null) owner.vinTask.cancel(true);
			owner.vinTask = owner.new FragmentNetTask(owner.getActivity(), "getVinCar");
			owner.vinTask.setDialogCancelable(false);
			owner.vinTask.execute(s.toString().trim());

			CommonUtils.hideKeyboard(owner.getActivity());
			// Stored after the task starts; Vin2CarRunnable later reads this field.
			owner.vin = s.toString().trim();
		}
	}
}
