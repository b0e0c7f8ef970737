package com.zalremex.chejia.service.download;

import java.util.HashMap;

/**
 * One notification id per download URL, counted from 1 in the order the URLs are first seen.
 */
class NotificationIds {

	private static final HashMap<String, Integer> ids = new HashMap<String, Integer>();

	static synchronized int of(String url) {
		Integer id = ids.get(url);
		if (id == null) {
			id = ids.size() + 1;
			ids.put(url, id);
		}
		return id;
	}
}
