/*
 * Caps the description text in JobSourceReleaseActivity at 140 characters and shows the current
 * length.
 */
package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ContentLengthWatcher implements TextWatcher {

    final JobSourceReleaseActivity activity;

    ContentLengthWatcher(JobSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: a paste that brings the text to 150 characters is cut back to 140, and the
        // counter then shows 140.
        if (s.length() >= 140) {
            s.delete(140, s.length());
        }
        activity.lengthText.setText(s.length() + "");
    }
}
