// Stand-in for the Weibo SDK's authorisation listener (shipped shrunk as com.sina.weibo.sdk.a.c_2).
package com.sina.weibo.sdk.a;

import android.os.Bundle;

public interface c_2 {
	/** Completed, with the token values. */
	void a(Bundle values);

	/** Cancelled. */
	void a();

	/** Failed. */
	void a(com.sina.weibo.sdk.b.c_2 e);
}
