/*
 * Subclassing TypeToken keeps BaseGsonBean<BaseList<CarSourceBean>> visible to Gson despite
 * runtime type erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.google.gson.reflect.TypeToken;

class CarSourceListTypeToken extends TypeToken<BaseGsonBean<BaseList<CarSourceBean>>> {
}
