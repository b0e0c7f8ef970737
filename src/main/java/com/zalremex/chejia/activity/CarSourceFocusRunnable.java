package com.zalremex.chejia.activity;

import com.zalremex.chejia.util.CommonUtils;

/**
 * Runnable that focuses the description edit on {@link CarSourceReleaseActivity} and toggles the
 * soft keyboard.
 */
class CarSourceFocusRunnable implements Runnable {

    final CarSourceReleaseActivity activity;

    CarSourceFocusRunnable(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus is requested before the keyboard toggle, so the keyboard opens for the description
        // field.
        activity.descEdit.requestFocus();
        CommonUtils.toggleKeyboard(activity.activity);
    }
}
