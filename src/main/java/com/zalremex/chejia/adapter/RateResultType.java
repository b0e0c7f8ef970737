/*
 * A TypeToken subclass that fixes RateResult as its type argument, so Gson can read that type at
 * runtime.
 */
package com.zalremex.chejia.adapter;

import com.zalremex.chejia.bean.RateResult;
import com.google.gson.reflect.TypeToken;

class RateResultType extends TypeToken<RateResult> {
    final ChatMessageAdapter adapter;

    RateResultType(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }
}
