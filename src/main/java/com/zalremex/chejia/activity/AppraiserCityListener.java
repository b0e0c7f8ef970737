/*
 * Handles a location fix for AppraiserRegistActivity by looking up the fix's city code in the
 * local database and, when a city is found, starting a cityApprCount request for it. A failed fix
 * does nothing.
 */
package com.zalremex.chejia.activity;

import android.text.TextUtils;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.LocationUtil;

/**
 * 定位成功，获取城市评估师信息
 */
class AppraiserCityListener implements LocationUtil.LocationCallback {

    final AppraiserRegistActivity activity;

    AppraiserCityListener(AppraiserRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationBean result) {
        if (!TextUtils.isEmpty(result.city)) {
            // An empty city skips the lookup, and an unknown code returns null, so in both cases
            // no request is sent.
            CityBean city = AppDbUtils.getCityByCode(result.city);
            if (city != null) {
                int cityId = city.id;
                // The numeric city id is passed to the request as a string.
                activity.new AsyncRequestTask(activity, "cityApprCount", false).execute("" + cityId);
            }
        }
    }

    @Override
    public void onLocationFailed() {

    }
}
