/*
 * Lets Gson parse a BaseGsonBean whose payload is a BaseList<SubCarSourceBean>, keeping nested
 * type arguments that erasure would otherwise drop.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.google.gson.reflect.TypeToken;

class SubCarSourceListTypeToken extends TypeToken<BaseGsonBean<BaseList<SubCarSourceBean>>> {
	final NetLib lib;
	SubCarSourceListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
