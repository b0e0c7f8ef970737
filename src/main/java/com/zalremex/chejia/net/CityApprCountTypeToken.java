/*
 * Gson type token carrying BaseGsonBean<CityApprCountBean>; the generic payload type is read from
 * this class's superclass declaration.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CityApprCountBean;
import com.google.gson.reflect.TypeToken;

class CityApprCountTypeToken extends TypeToken<BaseGsonBean<CityApprCountBean>> {

    final NetLib netLib;

    CityApprCountTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
