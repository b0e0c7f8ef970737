/*
 * Gives Gson the full generic type BaseGsonBean<AppraiserDetialBean>, read from this subclass's
 * declared superclass, for parsing JSON.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.AppraiserDetialBean;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class AppraiserDetailTypeToken extends TypeToken<BaseGsonBean<AppraiserDetialBean>> {
	final NetLib lib;
	AppraiserDetailTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
