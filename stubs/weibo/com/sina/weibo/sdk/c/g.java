// Stand-in for the Weibo SDK's utility (shipped shrunk as com.sina.weibo.sdk.c.g).
package com.sina.weibo.sdk.c;

import java.util.UUID;

public class g {

	/** A new unique id. */
	public static String a() {
		return UUID.randomUUID().toString();
	}
}
