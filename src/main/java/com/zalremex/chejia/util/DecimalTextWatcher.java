/*
 * Limits the mileage field to at most two integer digits and two decimal places by trimming the
 * character that broke the rule after each edit.
 */
package com.zalremex.chejia.util;

import android.text.Editable;
import android.text.TextWatcher;

class DecimalTextWatcher implements TextWatcher{
	final RateTabHelper owner;

	DecimalTextWatcher(RateTabHelper helper) {
		this.owner = helper;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		if (".".equals(s.toString())) {
			s.clear();
			return;
		}
		// A leading zero may only be followed by a dot, so "05" is cut back to "0".
		if (s.toString().startsWith("0") && s.length() == 2 && !s.toString().equals("0.")) {
			s.delete(s.length() - 1, s.length());
			return;
		}

		// split drops a trailing empty piece, so "12." gives one element and the fraction check is
		// skipped.
		String[] strs = s.toString().split("\\.");

		if (strs.length >= 1) {
			// Removes the last integer digit, e.g. "123" becomes "12".
			if (strs[0].length() > 2) {
				s.delete(strs[0].length() - 1, strs[0].length());
				return;
			}

			if (strs.length == 2) {
				if ((strs[1].length() > 2)) {
					s.delete(s.length() - 1, s.length());
					return;
				}
			}
		}
	}
}
