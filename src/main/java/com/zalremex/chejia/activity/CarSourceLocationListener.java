/*
 * Puts a successful location fix into the release activity's area fields and address label, and
 * shows a fixed message on failure.
 */
package com.zalremex.chejia.activity;

import android.text.TextUtils;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.LocationUtil;

/**
 * Listener for the location call issued from {@link CarSourceReleaseActivity}.
 */
class CarSourceLocationListener implements LocationUtil.LocationCallback {

    final CarSourceReleaseActivity activity;

    CarSourceLocationListener(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationBean location) {
        // An empty city leaves areaName, the label and areaId as they were.
        if (!TextUtils.isEmpty(location.city)) {
            activity.areaName = location.city;
            activity.addressText.setText(location.city);
            // The city name is looked up exactly as reported, with no suffix removed. When the DB
            // has no match, areaId keeps its old value while areaName and the label already show
            // the new city.
            CityBean cityBean = AppDbUtils.getCityByCode(activity.areaName);
            if (cityBean != null) {
                activity.areaId = cityBean.id;
            }
        }
    }

    @Override
    public void onLocationFailed() {
        // Only the label changes here; areaName and areaId keep their values.
        activity.addressText.setText("获取位置失败..");
    }
}
