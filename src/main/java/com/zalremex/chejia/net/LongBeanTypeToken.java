/*
 * Gson type token for BaseGsonBean<Long> that also stores the NetLib passed in.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class LongBeanTypeToken extends TypeToken<BaseGsonBean<Long>> {
	final NetLib lib;
	LongBeanTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
