/*
 * Handles one location result from the Baidu client for LocationUtil. A usable fix is passed to
 * the pending callback and also saved as JSON in the cache that LocationUtil reads first. Anything
 * else is reported as a failure.
 */
package com.zalremex.chejia.util;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zalremex.chejia.bean.LocationBean;
import com.google.gson.Gson;

final class LocationReceiver implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {
		// The client is stopped on the first result, so each locate call yields at most one
		// result.
		LocationUtil.locationClient.stop();
		// A fix counts as usable only when it has both a non-empty address string and a non-empty
		// city.
		if (location != null && !TextUtils.isEmpty(location.getAddrStr())
				&& !TextUtils.isEmpty(location.getCity())) {
			LocationBean address = new LocationBean();
			address.city = location.getCity();
			address.lat = "" + location.getLatitude();
			address.lng = "" + location.getLongitude();
			address.street = location.getAddrStr();
			if (LocationUtil.callback != null) {
				LocationUtil.callback.onLocationSuccess(address);
				// Clearing the callback ensures it fires only once. A later result with no pending
				// callback only updates the cache.
				LocationUtil.callback = null;
			}
			String addressJ = new Gson().toJson(address,
					new LocationBeanOwnerToken(this).getType());
			Logger.debug(addressJ);
			// This key and format are what locateWithTimeout reads back, using its age limit.
			PhoneBookCache.writeCache("location_utile_cur_city_cache",
					addressJ);
			LocationUtil.locationClient.stop();
		} else {
			if (LocationUtil.callback != null) {
				LocationUtil.callback.onLocationFailed();
				LocationUtil.callback = null;
			}
		}
	}
}
