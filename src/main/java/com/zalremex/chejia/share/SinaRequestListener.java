/*
 * Reports the Sina upload with a Toast on SinaShare's activity: a response starting with a
 * created_at JSON key counts as success, other non-empty text is shown as is, and an error shows a
 * retry message.
 */
package com.zalremex.chejia.share;

import android.text.TextUtils;
import android.widget.Toast;

class SinaRequestListener implements com.sina.weibo.sdk.net.d {
	final SinaShare sinaShare;

	SinaRequestListener(SinaShare sinaShare) {
		this.sinaShare = sinaShare;
	}

	@Override
	public void a(String response) {
		if (!TextUtils.isEmpty(response)) {
			if (response.startsWith("{\"created_at\"")) {
				Toast.makeText(sinaShare.activity, "发送微博成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(sinaShare.activity, response, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void a(com.sina.weibo.sdk.b.c_2 e) {
		Toast.makeText(sinaShare.activity, "发送失败,请重试", Toast.LENGTH_LONG).show();
	}
}
