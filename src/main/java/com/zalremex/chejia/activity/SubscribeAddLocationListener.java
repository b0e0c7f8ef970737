package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.logging.DebugLog;

/**
 * Listener for the {@link LocationUtil} API calls issued from {@link SubscribeAddActivity}; stores
 * the detected city's id if it is found in the local city/area DB.
 */
class SubscribeAddLocationListener implements LocationUtil.LocationCallback {

    final SubscribeAddActivity activity;

    SubscribeAddLocationListener(SubscribeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationBean location) {
        if (location != null && location.city != null) {
            String city = location.city;
            // Removes one trailing 市 before the lookup; a name ending in 市 loses only that last
            // character.
            if (location.city.endsWith("市")) {
                city = city.substring(0, city.length() - 1);
            }
            try {
                CityBean cityBean = AppDbUtils.getCityByCode(city);
                if (cityBean != null) {
                    // cityId holds the city id as a string. It keeps its previous value when the
                    // city is not found or the lookup throws.
                    activity.cityId = cityBean.id + "";
                    DebugLog.debug(cityBean.area_name);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationFailed() {

    }
}
