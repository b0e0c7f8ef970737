// Stand-in for the Weibo SDK's share API (shipped shrunk as com.sina.weibo.sdk.api.a.d).
package com.sina.weibo.sdk.api.a;

public interface d {
	/** Sends a share request. */
	boolean a(e request);
}
