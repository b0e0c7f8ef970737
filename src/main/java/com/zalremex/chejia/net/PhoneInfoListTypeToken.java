/*
 * Lets Gson parse a BaseGsonBean whose payload is an ArrayList<PhoneInfoBean>, keeping the element
 * type past erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class PhoneInfoListTypeToken extends TypeToken<BaseGsonBean<ArrayList<PhoneInfoBean>>> {
	final NetLib lib;
	PhoneInfoListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
