// Stand-in for the Weibo SDK's exception (shipped shrunk as com.sina.weibo.sdk.b.c_2).
package com.sina.weibo.sdk.b;

public class c_2 extends RuntimeException {

	public c_2(String message) {
		super(message);
	}
}
