/*
 * Gson type token capturing BaseGsonBean<UserInfo> through its declared superclass.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

class UserInfoTypeToken extends TypeToken<BaseGsonBean<UserInfo>> {
}
