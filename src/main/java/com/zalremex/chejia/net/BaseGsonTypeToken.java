/*
 * Gson TypeToken for the raw BaseGsonBean type with no type argument; it keeps the NetLib passed
 * in.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class BaseGsonTypeToken extends TypeToken<BaseGsonBean> {
	final NetLib lib;
	BaseGsonTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
