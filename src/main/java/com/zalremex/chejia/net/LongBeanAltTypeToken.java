/*
 * Gson type token for BaseGsonBean<Long>, kept by subclassing so generics survive.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class LongBeanAltTypeToken extends TypeToken<BaseGsonBean<Long>> {
}
