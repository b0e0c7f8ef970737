// Stand-in for the Weibo SDK's share request (shipped shrunk as com.sina.weibo.sdk.api.a.e).
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.h;

public class e {

	/** Transaction. */
	public String a;
	/** Message. */
	public h b;
}
