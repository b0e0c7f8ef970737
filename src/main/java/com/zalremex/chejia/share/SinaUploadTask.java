package com.zalremex.chejia.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Posts a Weibo status, with a picture when one is given, through the Weibo OpenAPI.
 */
public class SinaUploadTask extends WeiboApiBase {

	private static final String UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";
	private static final String UPLOAD_URL = "https://api.weibo.com/2/statuses/upload.json";

	public SinaUploadTask(com.sina.weibo.sdk.a.a_2 authInfo) {
		super(authInfo);
	}

	/**
	 * lat and lon are sent only when given.
	 */
	public void send(String status, Bitmap image, String lat, String lon,
			com.sina.weibo.sdk.net.d listener) {
		com.sina.weibo.sdk.net.e params = new com.sina.weibo.sdk.net.e();
		params.a("status", status);
		if (!TextUtils.isEmpty(lat)) {
			params.a("lat", lat);
		}
		if (!TextUtils.isEmpty(lon)) {
			params.a("long", lon);
		}
		if (image != null) {
			params.a("pic", image);
			sendRequest(UPLOAD_URL, params, "POST", listener);
		} else {
			sendRequest(UPDATE_URL, params, "POST", listener);
		}
	}
}
