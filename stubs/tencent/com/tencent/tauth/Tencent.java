// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), which needs a signed-in QQ account
// that can't be had here: a share answers cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}
}
