/*
 * Subclassing TypeToken records BaseGsonBean<ShareUrl>, so Gson knows the payload's ShareUrl type.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ShareUrl;
import com.google.gson.reflect.TypeToken;

class ShareUrlTypeToken extends TypeToken<BaseGsonBean<ShareUrl>> {

    final NetLib netLib;

    ShareUrlTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
