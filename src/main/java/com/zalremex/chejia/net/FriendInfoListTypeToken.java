/*
 * Lets Gson parse a BaseGsonBean whose payload is an ArrayList<FriendInfo>, keeping the element
 * type that erasure would lose.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.FriendInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class FriendInfoListTypeToken extends TypeToken<BaseGsonBean<ArrayList<FriendInfo>>> {
	final NetLib lib;
	FriendInfoListTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
