/*
 * Location callback for JobSourceReleaseActivity that stores the located city and shows it in the
 * address text, or shows a failure message.
 */
package com.zalremex.chejia.activity;

import android.text.TextUtils;

import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.LocationUtil;

class JobLocationListener implements LocationUtil.LocationCallback {

    final JobSourceReleaseActivity activity;

    JobLocationListener(JobSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationBean result) {
        // A fix without a city leaves the previous city and address text unchanged.
        if (!TextUtils.isEmpty(result.city)) {
            activity.city = result.city;
            activity.addressText.setText(result.city);
        }
    }

    @Override
    public void onLocationFailed() {
        activity.addressText.setText("获取位置失败..");
    }
}
