/*
 * Gson TypeToken whose getType() yields BaseGsonBean<Update> for parsing that response; also keeps
 * a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.Update;
import com.google.gson.reflect.TypeToken;

class UpdateTypeToken extends TypeToken<BaseGsonBean<Update>> {
	final NetLib lib;
	UpdateTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
