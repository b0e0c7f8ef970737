/*
 * Captures BaseGsonBean<DetailResultBean> for Gson through the superclass type argument and keeps
 * the given NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.DetailResultBean;
import com.google.gson.reflect.TypeToken;

class DetailResultTypeToken extends TypeToken<BaseGsonBean<DetailResultBean>> {
	final NetLib lib;
	DetailResultTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
