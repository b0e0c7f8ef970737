/*
 * Records BaseGsonBean<ArrayList<GiftBean>> for Gson so each parsed list element is typed as
 * GiftBean.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.GiftBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class GiftListTypeToken extends TypeToken<BaseGsonBean<ArrayList<GiftBean>>> {

    final NetLib netLib;

    GiftListTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
