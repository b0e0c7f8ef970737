/*
 * Lets Gson parse a BaseGsonBean whose payload is a BaseList<FriendInfo>, keeping nested type
 * arguments that erasure would drop.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.FriendInfo;
import com.google.gson.reflect.TypeToken;

class FriendInfoPageTypeToken extends TypeToken<BaseGsonBean<BaseList<FriendInfo>>> {
	final NetLib lib;
	FriendInfoPageTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
