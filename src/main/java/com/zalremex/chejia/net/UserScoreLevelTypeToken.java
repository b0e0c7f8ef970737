/*
 * Captures BaseGsonBean<UserScoreLevelBean> for Gson through the superclass type argument, and
 * keeps the given NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserScoreLevelBean;
import com.google.gson.reflect.TypeToken;

class UserScoreLevelTypeToken extends TypeToken<BaseGsonBean<UserScoreLevelBean>> {
	final NetLib lib;
	UserScoreLevelTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
