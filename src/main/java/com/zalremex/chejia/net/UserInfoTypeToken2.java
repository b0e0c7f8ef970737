/*
 * Gson TypeToken yielding BaseGsonBean<UserInfo>, the same type as the other UserInfo tokens;
 * holds a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

class UserInfoTypeToken2 extends TypeToken<BaseGsonBean<UserInfo>> {
	final NetLib lib;
	UserInfoTypeToken2(NetLib lib) {
		this.lib = lib;
	}
}
