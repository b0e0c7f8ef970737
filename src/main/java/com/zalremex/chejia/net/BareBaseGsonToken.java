/*
 * Gson TypeToken for the raw BaseGsonBean type, with no type argument, holding a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class BareBaseGsonToken extends TypeToken<BaseGsonBean> {
	final NetLib lib;
	BareBaseGsonToken(NetLib lib) {
		this.lib = lib;
	}
}
