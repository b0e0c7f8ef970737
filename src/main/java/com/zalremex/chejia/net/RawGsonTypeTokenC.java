/*
 * Type token for the raw BaseGsonBean, with no type argument.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class RawGsonTypeTokenC extends TypeToken<BaseGsonBean> {
}
