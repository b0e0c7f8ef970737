/*
 * Turns a location result into the current city. It strips a trailing 市, looks the name up in the
 * local DB, saves the found id to preferences and shows the name on the activity. onLocationFailed
 * ends the locating state with a fixed message and hasLocated false.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.LocationUtil;

/**
 * Listener for the {@link LocationUtil} API calls issued from {@link SelectCityActivity}; selects
 * the detected city as the current city if it is found in the local city/area DB.
 */
class SelectCityLocationListener implements LocationUtil.LocationCallback {

    final SelectCityActivity activity;

    SelectCityLocationListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSuccess(LocationBean location) {
        if (location != null && location.city != null) {
            String city = location.city;
            if (location.city.endsWith("市")) {
                // Cuts at the first 市, not the last. For a name whose only 市 is the final one,
                // this just drops that suffix.
                city = city.substring(0, city.indexOf("市"));
            }
            try {
                CityBean bean = AppDbUtils.getCityByCode(city);
                if (bean != null) {
                    // Saved as soon as the city is found, even when the parentid check below skips
                    // updating the label.
                    AppPreferences.existingInstance().setCurCityCode(bean.id);
                    // A parentid of 0 leaves selectedCity and the label unchanged.
                    if (bean.parentid != 0) {
                        CityBean provBean = AppDbUtils.getCityById(bean.parentid);
                        String provName = "";
                        if (provBean != null) {
                            provName = provBean.area_name;
                        }
                        activity.selectedCity = bean;
                        String cityName = activity.selectedCity.area_name;
                        // The province is prefixed only when its name differs, so a city named
                        // like its province shows once. A missing province gives an empty
                        // provName, which produces a leading space before the city name.
                        if (!bean.area_name.equals(provName)) {
                            cityName = provName + " " + activity.selectedCity.area_name;
                        }
                        activity.currentCityText.setText(cityName);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            // Reached even after a lookup exception. A null location or null city is handled
            // as a failure.
            activity.locating = false;
            activity.stopRotateAnimation();
            activity.hasLocated = true;
        } else {
            onLocationFailed();
        }
    }

    @Override
    public void onLocationFailed() {
        activity.currentCityText.setText("定位失败，请重试");
        activity.stopRotateAnimation();
        activity.locating = false;
        activity.hasLocated = false;
    }
}
