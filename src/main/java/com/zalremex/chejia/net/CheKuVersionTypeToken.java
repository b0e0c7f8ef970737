/*
 * Gson TypeToken whose getType() yields BaseGsonBean<CheKuVersion> for parsing that response; it
 * also keeps a NetLib reference.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CheKuVersion;
import com.google.gson.reflect.TypeToken;

class CheKuVersionTypeToken extends TypeToken<BaseGsonBean<CheKuVersion>> {
	final NetLib lib;
	CheKuVersionTypeToken(NetLib lib) {
		this.lib = lib;
	}
}
