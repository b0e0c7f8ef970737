/*
 * Records BaseGsonBean<ArrayList<ChatGroup>> for Gson, so list elements parse as ChatGroup objects
 * rather than untyped maps.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatGroup;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ChatGroupListTypeToken extends TypeToken<BaseGsonBean<ArrayList<ChatGroup>>> {

    final NetLib netLib;

    ChatGroupListTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }


}
