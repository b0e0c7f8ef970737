/*
 * Finishes and sends a WeChat share off the calling thread: it loads the image, scales it to a
 * thumbnail, fills title, description and scene, and calls api.sendReq; any exception ends the
 * share silently.
 */
package com.zalremex.chejia.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

final class WeixinShareThread extends Thread {
	final Context ctx;
	final String imageUrl;
	final WXMediaMessage msg;
	final IWXAPI api;
	final boolean friends;
	final String title;
	final String content;
	WeixinShareThread(Context ctx, String imageUrl, WXMediaMessage msg,String content,String title, boolean friends, IWXAPI api) {
		this.ctx = ctx;
		this.imageUrl = imageUrl;
		this.msg = msg;
		this.api = api;
		this.friends = friends;
		this.title = title;
		this.content=content;
	}

	@Override
	public void run() {
		try {
			Bitmap bmp = WeixinShare.loadBitmap(ctx, imageUrl);
			// The scale ignores aspect ratio, e.g. a 600x300 image becomes 150x150.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			msg.description = content;
			msg.title = title;
			// true selects the timeline scene and replaces the title with the content text; false
			// selects the chat session and keeps the title.
			if (friends) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				msg.title = content;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneSession;
				
			}
			req.message = msg;
			api.sendReq(req);
		} catch (Exception e) {
			// 分享失败时不做处理
		}
	}
}
