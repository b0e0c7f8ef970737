/*
 * Gson TypeToken whose getType() yields BaseGsonBean<CarDBUpdate> for parsing that response shape;
 * it also holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.google.gson.reflect.TypeToken;

class CarDBUpdateTypeToken extends TypeToken<BaseGsonBean<CarDBUpdate>> {
	final NetLib lib;
	CarDBUpdateTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
