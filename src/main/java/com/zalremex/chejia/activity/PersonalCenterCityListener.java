package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.CityPickerPopup;

/**
 * A city picked on {@link PersonalCenterActivity} becomes the new city and is sent to the server.
 */
class PersonalCenterCityListener implements CityPickerPopup.CityPickedListener {

	final PersonalCenterActivity activity;

	PersonalCenterCityListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCityPicked(String name, int id) {
		activity.newCityName = name;
		activity.newCityId = id;
		activity.hasNewCity = true;
		activity.requestCityUpdate(id, true);
	}
}
