/*
 * Gson TypeToken yielding BaseGsonBean<BaseList<CarSourceBean>>, the same type as the paging and
 * refresh tokens beside it; holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.google.gson.reflect.TypeToken;

class CarSourceListToken extends TypeToken<BaseGsonBean<BaseList<CarSourceBean>>> {
	final NetLib lib;
	CarSourceListToken(NetLib lib) {
		this.lib = lib;
	}
}
