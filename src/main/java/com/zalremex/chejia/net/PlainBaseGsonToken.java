/*
 * Gson TypeToken for the raw BaseGsonBean type, without a type argument; holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class PlainBaseGsonToken extends TypeToken<BaseGsonBean> {
	final NetLib lib;
	PlainBaseGsonToken(NetLib lib) {
		this.lib = lib;
	}
}
