/*
 * Gson TypeToken yielding BaseGsonBean<BaseList<CarSourceBean>>, the same type as
 * CarSourceListPagingToken and CarSourceListToken; holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.google.gson.reflect.TypeToken;

class CarSourceListRefreshToken extends TypeToken<BaseGsonBean<BaseList<CarSourceBean>>> {
	final NetLib lib;
	CarSourceListRefreshToken(NetLib lib) {
		this.lib = lib;
	}
}
