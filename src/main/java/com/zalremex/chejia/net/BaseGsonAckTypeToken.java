/*
 * Gson type token for the raw BaseGsonBean, with no payload type argument recorded.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class BaseGsonAckTypeToken extends TypeToken<BaseGsonBean> {

    final NetLib netLib;

    BaseGsonAckTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
