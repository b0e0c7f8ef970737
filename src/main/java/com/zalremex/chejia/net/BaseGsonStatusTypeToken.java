/*
 * Records raw BaseGsonBean for Gson; the constructor only stores the given NetLib in a final
 * field.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class BaseGsonStatusTypeToken extends TypeToken<BaseGsonBean> {

    final NetLib netLib;

    BaseGsonStatusTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
