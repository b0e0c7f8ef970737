/*
 * Gson TypeToken whose getType() yields BaseGsonBean<MyCarSourceList> so Gson can parse that
 * response; holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.MyCarSourceList;
import com.google.gson.reflect.TypeToken;

class MyCarSourceListTypeToken extends TypeToken<BaseGsonBean<MyCarSourceList>> {
	final NetLib lib;
	MyCarSourceListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
