/*
 * A Gson type token for the phone-number-to-bean map, used when serializing.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.PhoneInfoBean;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class PhoneInfoMapToken extends TypeToken<HashMap<String, PhoneInfoBean>> {
}
