/*
 * Resolves the located city in the local DB. areaId keeps its old value when nothing matches, and
 * location failures are ignored.
 */
package com.zalremex.chejia.activity;

import android.text.TextUtils;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.LocationUtil;

/**
 * Stores the located city's id, as a string, in areaId when the local city DB has it.
 */
class SetPasswordLocationListener implements LocationUtil.LocationCallback {

    final SetPasswordActivity activity;

    SetPasswordLocationListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationBean location) {
        String city = location.city;
        // The 市 suffix is removed only from names longer than two characters, so a two-character
        // name keeps it. The lookup runs in every case, even for an empty or null city.
        if (!TextUtils.isEmpty(city) && (city.length() > 2) && city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        CityBean cityBean = AppDbUtils.getCityByCode(city);
        if (cityBean != null) {
            activity.areaId = (cityBean.id + "");
        }
    }

    @Override
    public void onLocationFailed() {

    }
}
