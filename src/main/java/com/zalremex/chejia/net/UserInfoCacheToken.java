/*
 * Gson TypeToken yielding BaseGsonBean<UserInfo>, the same type as the other UserInfo tokens;
 * holds NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

class UserInfoCacheToken extends TypeToken<BaseGsonBean<UserInfo>> {
	final NetLib lib;
	UserInfoCacheToken(NetLib lib) {
		this.lib = lib;
	}
}
