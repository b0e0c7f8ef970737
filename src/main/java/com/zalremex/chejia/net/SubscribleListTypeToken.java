/*
 * Gson TypeToken whose getType() yields BaseGsonBean<ArrayList<SubscribleBean>>, a response
 * wrapping a list of those beans; holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SubscribleListTypeToken extends TypeToken<BaseGsonBean<ArrayList<SubscribleBean>>> {
	final NetLib lib;
	SubscribleListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
