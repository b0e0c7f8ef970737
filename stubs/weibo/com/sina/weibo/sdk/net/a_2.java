// Stand-in for the Weibo SDK's request runner (shipped shrunk as com.sina.weibo.sdk.net.a_2).
// The Weibo server can't be had: each request fails, reported on the main looper.
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

public class a_2 {

	/** Sends a request. */
	public static void a(final String url, e params, final String httpMethod, final d listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.a(new com.sina.weibo.sdk.b.c_2(httpMethod + " " + url + ": Weibo is not reachable"));
			}
		});
	}
}
