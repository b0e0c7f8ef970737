// Stand-in for the Weibo SDK's web page share object (com.sina.weibo.sdk.api.WebpageObject, its
// fields shipped shrunk).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WebpageObject {

	/** Action url. */
	public String a;
	/** Identify. */
	public String c;
	/** Title. */
	public String d;
	/** Description. */
	public String e;
	byte[] thumbData;

	/** Sets the thumbnail. */
	public void a(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
		thumbData = output.toByteArray();
	}
}
