/*
 * Gson TypeToken for raw BaseGsonBean with the raw-type warning suppressed; keeps a NetLib
 * reference as well.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("rawtypes")
class SimpleBaseGsonToken extends TypeToken<BaseGsonBean> {
	final NetLib lib;
	SimpleBaseGsonToken(NetLib lib) {
		this.lib = lib;
	}
}
