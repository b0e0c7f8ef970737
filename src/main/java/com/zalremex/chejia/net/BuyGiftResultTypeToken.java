/*
 * Subclassing TypeToken keeps BuyGiftResultBean as the BaseGsonBean payload type through erasure,
 * so Gson can build it when parsing.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BuyGiftResultBean;
import com.google.gson.reflect.TypeToken;

class BuyGiftResultTypeToken extends TypeToken<BaseGsonBean<BuyGiftResultBean>> {

    final NetLib netLib;

    BuyGiftResultTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
