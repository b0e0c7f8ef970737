/*
 * Captures BaseGsonBean<FriendInfoGsonBean> for Gson through the superclass type argument and
 * keeps the given NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.FriendInfoGsonBean;
import com.google.gson.reflect.TypeToken;

class FriendInfoGsonTypeToken extends TypeToken<BaseGsonBean<FriendInfoGsonBean>> {
	final NetLib lib;
	FriendInfoGsonTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
