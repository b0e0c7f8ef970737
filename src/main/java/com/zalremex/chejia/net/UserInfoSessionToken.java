/*
 * Gson TypeToken yielding BaseGsonBean<UserInfo>, one of five same-typed UserInfo tokens here;
 * stores NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

class UserInfoSessionToken extends TypeToken<BaseGsonBean<UserInfo>> {
	final NetLib lib;
	UserInfoSessionToken(NetLib lib) {
		this.lib = lib;
	}
}
