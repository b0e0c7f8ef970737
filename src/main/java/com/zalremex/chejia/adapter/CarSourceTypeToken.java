/*
 * Gson type token that captures CarSourceBean as its generic type, so getType() can drive fromJson
 * in the adapter.
 */
package com.zalremex.chejia.adapter;

import com.zalremex.chejia.bean.CarSourceBean;
import com.google.gson.reflect.TypeToken;

class CarSourceTypeToken extends TypeToken<CarSourceBean>
{

	final ChatMessageAdapter adapter;
	CarSourceTypeToken(ChatMessageAdapter chatMessageAdapter) {
		this.adapter = chatMessageAdapter;
	}

}
