/*
 * Gson TypeToken for raw BaseGsonBean; the annotation suppresses the raw-type warning, and NetLib
 * is stored.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("rawtypes")
class StubBaseGsonToken extends TypeToken<BaseGsonBean> {
	final NetLib lib;
	StubBaseGsonToken(NetLib lib) {
		this.lib = lib;
	}
}
