// Stand-in for the Weibo SDK's message (shipped shrunk as com.sina.weibo.sdk.api.h).
package com.sina.weibo.sdk.api;

public class h {

	/** Media object. */
	public WebpageObject a;
}
