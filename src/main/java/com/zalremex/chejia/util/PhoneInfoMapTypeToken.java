/*
 * A Gson type token for the same map type, used when parsing the cached JSON.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.PhoneInfoBean;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class PhoneInfoMapTypeToken extends
		TypeToken<HashMap<String, PhoneInfoBean>> {
}
