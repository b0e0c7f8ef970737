/*
 * Records BaseGsonBean<ArrayList<RecommedGroupBean>> as a Gson type, so the payload parses as a
 * list of RecommedGroupBean.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RecommedGroupBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RecommendGroupListTypeToken extends TypeToken<BaseGsonBean<ArrayList<RecommedGroupBean>>> {

    final NetLib netLib;

    RecommendGroupListTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }


}
