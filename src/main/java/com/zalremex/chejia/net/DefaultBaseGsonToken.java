/*
 * Gson TypeToken for raw BaseGsonBean; the annotation silences the raw-type warning, and a NetLib
 * reference is kept.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("rawtypes")
class DefaultBaseGsonToken extends TypeToken<BaseGsonBean> {
	final NetLib lib;
	DefaultBaseGsonToken(NetLib lib) {
		this.lib = lib;
	}
}
