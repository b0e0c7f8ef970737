package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.CityBean;
import com.google.gson.reflect.TypeToken;

/**
 * The Gson type of the cached last rate city, used to write and to read it.
 */
final class CityBeanTypeToken extends TypeToken<CityBean> {
}
