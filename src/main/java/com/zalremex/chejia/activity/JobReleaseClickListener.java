/*
 * Click listener for JobSourceReleaseActivity that hides the soft keyboard whenever its view is
 * clicked.
 */
package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.util.CommonUtils;

/**
 * 点击隐藏键盘
 */
class JobReleaseClickListener implements View.OnClickListener {

    final JobSourceReleaseActivity activity;

    JobReleaseClickListener(JobSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideKeyboard(activity.self);
    }
}
