/*
 * A Gson type token used to parse cached LocationBean JSON.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.LocationBean;
import com.google.gson.reflect.TypeToken;

final class LocationBeanToken extends TypeToken<LocationBean> {
}
