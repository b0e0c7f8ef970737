/*
 * Records the raw BaseGsonBean as a Gson type; no generic payload type comes with it.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class BaseGsonMessageTypeToken extends TypeToken<BaseGsonBean> {

    final NetLib netLib;

    BaseGsonMessageTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
