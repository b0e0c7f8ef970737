/*
 * A Gson type token for LocationBean that keeps a reference to the receiver that created it.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.LocationBean;
import com.google.gson.reflect.TypeToken;

class LocationBeanOwnerToken extends TypeToken<LocationBean> {
	LocationBeanOwnerToken(LocationReceiver locationReceiver) {
		this.owner = locationReceiver;
	}

	final LocationReceiver owner;
}
