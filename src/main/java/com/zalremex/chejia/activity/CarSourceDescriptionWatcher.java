/*
 * Caps the description at 140 characters and writes the current length into the activity's counter
 * view.
 */
package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text change listener to the description field in {@link CarSourceReleaseActivity}.
 */
class CarSourceDescriptionWatcher implements TextWatcher {

    final CarSourceReleaseActivity activity;

    CarSourceDescriptionWatcher(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, pasting up to 150 characters deletes positions 140 to 150, and the counter
        // then shows 140.
        if (s.length() >= 140) {
            s.delete(140, s.length());
        }
        activity.textLengthView.setText(s.length() + "");
    }
}
