/*
 * Gson TypeToken that captures RateResult as a type for deserialisation.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.RateResult;
import com.google.gson.reflect.TypeToken;

final class RateResultToken extends TypeToken<RateResult> {
}
