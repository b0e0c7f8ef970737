/*
 * Runnable for JobSourceReleaseActivity that focuses the description field and then toggles the
 * soft keyboard, so typing goes to that field.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.util.CommonUtils;

class FocusInputRunnable implements Runnable {

    final JobSourceReleaseActivity activity;

    FocusInputRunnable(JobSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.descEdit.requestFocus();
        CommonUtils.toggleKeyboard(activity.activity);
    }
}
