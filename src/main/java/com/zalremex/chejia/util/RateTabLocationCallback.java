/*
 * Looks up the located city in the app database, stores its id as the current city code, and shows
 * it in the owner's city text with its province name in front; failed lookups and failed locations
 * change nothing.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.LocationBean;

class RateTabLocationCallback implements LocationUtil.LocationCallback {
	final RateTabHelper owner;

	RateTabLocationCallback(RateTabHelper helper) {
		this.owner = helper;
	}

	@Override
	public void onLocationSuccess(LocationBean locationBean) {
		if (locationBean != null && locationBean.city != null) {

			String city = locationBean.city;
			String code = null;
			// Cuts the name at the first 市 when it ends with one, so the lookup key is the bare
			// name.
			if (city.endsWith("市")) {
				code = city.substring(0, city.indexOf("市"));
			} else {
				code = city;
			}

			try {
				CityBean cityBean = AppDbUtils.getCityByCode(code);
				if (cityBean != null) {
					AppPreferences.existingInstance().setCurCityCode(cityBean.id);

					// A city with parent id 0 only updates the stored code; the helper's selection
					// and text stay as they were.
					if (cityBean.parentid != 0) {
						CityBean province = AppDbUtils.getCityById(cityBean.parentid);
						String provinceName = province != null ? province.area_name : "";
						owner.selectedCity = cityBean;
						String cityName = owner.selectedCity.area_name;
						// A missing province gives an empty prefix, so the text then starts with a
						// space.
						if (!cityBean.area_name.equals(provinceName)) {

							cityName = provinceName + " " + owner.selectedCity.area_name;
						}
						owner.cityText.setText(cityName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationFailed() {

	}
}
