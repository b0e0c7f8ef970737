/*
 * Lets Gson parse a BaseGsonBean whose payload is an ArrayList<UserInfo>, keeping the element type
 * past erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class UserInfoListTypeToken extends TypeToken<BaseGsonBean<ArrayList<UserInfo>>> {
	final NetLib lib;
	UserInfoListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
