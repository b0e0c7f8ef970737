/*
 * A Gson type token for the raw BaseGsonBean; it keeps the NetLib it was built with.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class BaseGsonEmptyTypeToken extends TypeToken<BaseGsonBean> {

    final NetLib netLib;

    BaseGsonEmptyTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
