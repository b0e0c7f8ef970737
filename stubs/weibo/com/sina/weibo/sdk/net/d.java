// Stand-in for the Weibo SDK's request listener (shipped shrunk as com.sina.weibo.sdk.net.d).
package com.sina.weibo.sdk.net;

public interface d {
	/** The response text. */
	void a(String response);

	/** The request failed. */
	void a(com.sina.weibo.sdk.b.c_2 e);
}
