/*
 * Gson type token capturing BaseGsonBean<UserScoreLevelBean> through its declared superclass, past
 * erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserScoreLevelBean;
import com.google.gson.reflect.TypeToken;

class UserScoreLevelTypeTokenB extends TypeToken<BaseGsonBean<UserScoreLevelBean>> {
}
