/*
 * Gson TypeToken yielding BaseGsonBean<SubscribleBean>, the single-item form of
 * SubscribleListTypeToken; holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.google.gson.reflect.TypeToken;

class SubscribleTypeToken extends TypeToken<BaseGsonBean<SubscribleBean>> {
	final NetLib lib;
	SubscribleTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
