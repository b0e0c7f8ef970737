/*
 * Gson TypeToken subclass that supplies the RateResult type when the cached JSON is parsed.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.RateResult;
import com.google.gson.reflect.TypeToken;

final class RateResultType extends TypeToken<RateResult> {
}
