/*
 * Turns a location fix into a city record, looked up by the located city code, and sends it;
 * hasNewCity false marks the city as located rather than picked.
 */
package com.zalremex.chejia.activity;

import android.text.TextUtils;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.LocationUtil;

/**
 * The located city of a user with none set on {@link PersonalCenterActivity} is sent to the
 * server.
 */
class PersonalCenterLocationListener implements LocationUtil.LocationCallback {

	final PersonalCenterActivity activity;

	PersonalCenterLocationListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationSuccess(LocationBean result) {
		// An empty city, or a code with no matching record, changes nothing and sends no request.
		if (!TextUtils.isEmpty(result.city)) {
			CityBean city = AppDbUtils.getCityByCode(result.city);
			if (city != null) {
				activity.cityId = city.id;
				activity.cityName = city.area_name;
				activity.hasNewCity = false;
				activity.requestCityUpdate(city.id, false);
			}
		}
	}

	@Override
	public void onLocationFailed() {
	}
}
