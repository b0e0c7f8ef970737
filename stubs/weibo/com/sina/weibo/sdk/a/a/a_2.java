// Stand-in for the Weibo SDK's sign-in handler (shipped shrunk as com.sina.weibo.sdk.a.a.a_2).
// Signing in needs the Weibo app and an account, which can't be had here: it answers cancelled.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.a.c_2;

public class a_2 {

	public a_2(Activity activity, b_2 authInfo) {
	}

	/** Authorise. */
	public void a(c_2 listener) {
		listener.a();
	}

	/** The sign-in activity's result; none comes back here. */
	public void a(int requestCode, int resultCode, Intent data) {
	}
}
