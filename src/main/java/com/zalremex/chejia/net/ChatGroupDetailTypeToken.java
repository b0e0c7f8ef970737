/*
 * Gson type token for BaseGsonBean<ChatGroupDetailInfo>; the subclass signature preserves the
 * generic argument that erasure would otherwise drop.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatGroupDetailInfo;
import com.google.gson.reflect.TypeToken;

class ChatGroupDetailTypeToken extends TypeToken<BaseGsonBean<ChatGroupDetailInfo>> {

    final NetLib netLib;

    ChatGroupDetailTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }
}
