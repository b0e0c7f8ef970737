/*
 * Lets Gson parse a BaseGsonBean whose payload is a BaseList<RateResult>, keeping nested type
 * arguments past erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.RateResult;
import com.google.gson.reflect.TypeToken;

class RateResultListTypeToken extends TypeToken<BaseGsonBean<BaseList<RateResult>>> {
	final NetLib lib;
	RateResultListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
