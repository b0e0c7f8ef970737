/*
 * Gson type token for BaseGsonBean<ArrayList<ReccommendApp>>; the subclass keeps the nested
 * element type that erasure would lose.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ReccommendApp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ReccommendAppListTypeToken extends TypeToken<BaseGsonBean<ArrayList<ReccommendApp>>> {

    final NetLib netLib;

    ReccommendAppListTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }


}
