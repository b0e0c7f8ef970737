// Stand-in for the Weibo SDK's authorisation settings (shipped shrunk as com.sina.weibo.sdk.a.b_2).
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b_2 {

	final String appKey;
	final String redirectUrl;
	final String scope;

	public b_2(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}
}
