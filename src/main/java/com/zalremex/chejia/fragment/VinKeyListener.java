/*
 * When Enter is released in the VIN field and the input has exactly 17 characters, replaces any
 * running VIN lookup with a new "getVinCar" task and hides the keyboard.
 */
package com.zalremex.chejia.fragment;

import android.view.KeyEvent;
import android.view.View;

import com.zalremex.chejia.util.CommonUtils;

class VinKeyListener implements View.OnKeyListener {

	final SelectCarFragment owner;

	VinKeyListener(SelectCarFragment o) {
		this.owner = o;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.ACTION_UP == event.getAction() && keyCode == KeyEvent.KEYCODE_ENTER) {
			// a complete VIN has 17 characters
			if (owner.vinInput.getText().toString().length() == 17) {
				// The previous task is cancelled so that only the newest lookup stays active.
				if (owner.vinTask != null) owner.vinTask.cancel(true);
				owner.vinTask = owner.new FragmentNetTask(owner.getActivity(), "getVinCar");
				owner.vinTask.setDialogCancelable(false);
				owner.vinTask.execute(owner.vinInput.getText().toString().trim());

				CommonUtils.hideKeyboard(owner.getActivity());
				return true;
			}
		}
		// Other keys, and Enter with a shorter input, are left unconsumed.
		return false;
	}
}
