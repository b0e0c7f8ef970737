/*
 * Captures BaseGsonBean<RateResult> for Gson through the superclass type argument, and keeps the
 * NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResult;
import com.google.gson.reflect.TypeToken;

class RateResultTypeToken extends TypeToken<BaseGsonBean<RateResult>> {
	final NetLib lib;
	RateResultTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
