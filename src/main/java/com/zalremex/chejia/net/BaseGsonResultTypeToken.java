/*
 * Gson type token for the raw BaseGsonBean; its type comes from this class's superclass signature.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class BaseGsonResultTypeToken extends TypeToken<BaseGsonBean> {

    final NetLib netLib;

    BaseGsonResultTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
