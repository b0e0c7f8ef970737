/*
 * Records BaseGsonBean<ArrayList<VinCarInfo>> for Gson; the type argument comes from this class's
 * superclass signature, not the field.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.VinCarInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class VinCarInfoListTypeToken extends TypeToken<BaseGsonBean<ArrayList<VinCarInfo>>> {


    final NetLib netLib;

    VinCarInfoListTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }


}
