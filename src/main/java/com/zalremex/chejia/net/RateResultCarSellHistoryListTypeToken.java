/*
 * Lets Gson parse a BaseGsonBean whose payload is an ArrayList<RateResultCarSellHistory>,
 * preserving the element type that runtime erasure removes.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResultCarSellHistory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RateResultCarSellHistoryListTypeToken extends TypeToken<BaseGsonBean<ArrayList<RateResultCarSellHistory>>> {
	final NetLib lib;
	RateResultCarSellHistoryListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
