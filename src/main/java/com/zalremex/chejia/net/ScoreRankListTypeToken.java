/*
 * Gson type token for BaseGsonBean<ArrayList<ScoreRankBean>>, preserving the list's element type
 * for deserialization.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ScoreRankBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ScoreRankListTypeToken extends TypeToken<BaseGsonBean<ArrayList<ScoreRankBean>>> {

    final NetLib netLib;

    ScoreRankListTypeToken(NetLib netLib) {
        this.netLib = netLib;
    }

}
