package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.util.CommonUtils;

/**
 * Click listener on {@link CarSourceReleaseActivity} that hides the soft keyboard.
 */
class CarSourceShareClickListener implements View.OnClickListener {

    final CarSourceReleaseActivity activity;

    CarSourceShareClickListener(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any click on the attached view only dismisses the keyboard.
        CommonUtils.hideKeyboard(activity.self);
    }
}
