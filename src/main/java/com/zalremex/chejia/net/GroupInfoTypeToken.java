/*
 * Subclassing TypeToken captures BaseGsonBean<GroupInfo>, keeping the GroupInfo payload type
 * available to Gson.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.GroupInfo;
import com.google.gson.reflect.TypeToken;

class GroupInfoTypeToken extends TypeToken<BaseGsonBean<GroupInfo>> {

    final NetLib netLib;

    GroupInfoTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
