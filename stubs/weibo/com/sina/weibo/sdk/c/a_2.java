// Stand-in for the Weibo SDK's log (shipped shrunk as com.sina.weibo.sdk.c.a_2).
package com.sina.weibo.sdk.c;

import android.util.Log;

public class a_2 {

	/** Logs an error. */
	public static void c(String tag, String msg) {
		Log.e(tag, msg);
	}
}
