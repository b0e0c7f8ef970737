// Stand-in for the Weibo SDK's access token (shipped shrunk as com.sina.weibo.sdk.a.a_2).
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {

	private String uid = "";
	private String token = "";
	private long expiresTime;

	/** Parses a token from the authorisation result. */
	public static a_2 a(Bundle values) {
		a_2 accessToken = new a_2();
		accessToken.a(values.getString("uid", ""));
		accessToken.b(values.getString("access_token", ""));
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
			accessToken.a(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
		}
		return accessToken;
	}

	/** Is the session valid. */
	public boolean a() {
		return !TextUtils.isEmpty(token);
	}

	/** Uid. */
	public String b() {
		return uid;
	}

	/** Token. */
	public String c() {
		return token;
	}

	/** Expiry time in milliseconds. */
	public long d() {
		return expiresTime;
	}

	/** Sets the uid. */
	public void a(String uid) {
		this.uid = uid;
	}

	/** Sets the token. */
	public void b(String token) {
		this.token = token;
	}

	/** Sets the expiry time. */
	public void a(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
