// Stand-in for the Weibo SDK's request parameters (shipped shrunk as com.sina.weibo.sdk.net.e).
package com.sina.weibo.sdk.net;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class e {

	final Map<String, Object> values = new LinkedHashMap<String, Object>();

	/** Puts a text parameter. */
	public void a(String key, String value) {
		values.put(key, value);
	}

	/** Puts a picture parameter. */
	public void a(String key, Bitmap value) {
		values.put(key, value);
	}
}
