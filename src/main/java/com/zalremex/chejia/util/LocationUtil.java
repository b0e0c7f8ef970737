/*
 * Gets the device's current city and street for one caller at a time. A cached fix younger than
 * the timeout is returned at once. Otherwise a Baidu LocationClient requests a single
 * high-accuracy fix and LocationReceiver delivers it. The callback and client live in static
 * fields shared with LocationReceiver, so a new call replaces any pending one.
 */
package com.zalremex.chejia.util;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalremex.chejia.bean.LocationBean;
import com.google.gson.Gson;

public class LocationUtil {
	static LocationCallback callback;

	public static void locate(Context context, LocationCallback callback) {
		// The default cache age is 12 × 60 × 60 × 1000 = 43,200,000 ms, which is 12 hours.
		locateWithTimeout(context, callback, 12 * 60 * 60 * 1000L);
	}

	private static long cacheTimeout;

	public static void locateWithTimeout(Context context,
			LocationCallback callback, long timeout) {
		cacheTimeout = timeout;
		// This is stored before the cache check, so LocationReceiver can still reach it if a live
		// fix is needed.
		LocationUtil.callback = callback;
		String address = PhoneBookCache.readCache("location_utile_cur_city_cache",
				cacheTimeout);
		if (address != null) {
			try {
				// On a cache hit the callback runs synchronously and no client is started. A JSON
				// parse failure falls through to a live request.
				callback.onLocationSuccess(new Gson().fromJson(address,
						new LocationBeanToken().getType()));
				LocationUtil.callback = null;
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 定位初始化
		cancel();
		// The cancel() just above stops any earlier client before it is replaced. Otherwise that
		// client could still deliver a result.
		locationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new LocationReceiver());
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
		// requestLocation is issued only when start() has left the client running.
		if (locationClient.isStarted()) {
			locationClient.requestLocation();
		}
	}

	public static void cancel() {
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	static LocationClient locationClient;

	public interface LocationCallback {
		public void onLocationSuccess(LocationBean address);

		public void onLocationFailed();
	}
}
