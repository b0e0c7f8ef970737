/*
 * Gson TypeToken whose getType() yields BaseGsonBean<ArrayList<CarBrandBean>>, so Gson can parse a
 * response wrapping a brand list; holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CarBrandListTypeToken extends TypeToken<BaseGsonBean<ArrayList<CarBrandBean>>> {
	final NetLib lib;
	CarBrandListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
