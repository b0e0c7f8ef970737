/*
 * Builds a WeChat message and sends it on a WeixinShareThread. shareToWeixin registers the app
 * with the API, chooses a webpage object when webpageUrl is given and an image object otherwise,
 * and leaves the thumbnail, title, description and scene to the thread. loadBitmap is shared with
 * that thread and reads either a remote URL or a local file.
 */
package com.zalremex.chejia.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.CommonUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class WeixinShare {

	/**
	 * Paths starting with "http", https included, open as URLs and anything else as a local file;
	 * a null path, an exception or a failed decode falls back to the weixin_share_icon drawable.
	 */
	static Bitmap loadBitmap(Context ctx, String imgUrl) {
		Bitmap bm = null;
		if (imgUrl != null) {
			InputStream is = null;
			try {
				if (imgUrl.startsWith("http")) {
					is = new URL(imgUrl).openStream();
				} else {
					is = new FileInputStream(new File(imgUrl));
				}
				bm = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				CommonUtils.closeQuietly(is);
			}
		}
		if (bm == null) {
			bm = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.weixin_share_icon))
					.getBitmap();
		}
		return bm;
	}

	/**
	 * 
	 * 功能描述 分享到微信朋友圈
	 * 
	 * @param context
	 * @param imageUrl 缩略图的URL或本地路径
	 * @param title 标题
	 * @param content 内容
	 * @param webpageUrl 点击分享后的页面
	 */
	public static void shareToWeixin(Context context, String imageUrl, String title, String content,
			String webpageUrl) {
		// The five-argument form passes friends as true, which WeixinShareThread sends to the
		// timeline scene.
		shareToWeixin(context, imageUrl, title, content, webpageUrl, true);
	}

	public static void shareToWeixin(Context context, String imageUrl, String title, String content,
			String webpageUrl, boolean friends) {
		/**
		 * 引入IWXApi
		 */
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		/**
		 * 将app_id注册到微信
		 */
		api.registerApp("YOUR_WEIXIN_APP_ID");
		/**
		 * 初始化一个WXWebpageObject对象
		 */
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		/**
		 * 初始化一个WXMediaMessage对象
		 */
		WXMediaMessage msg = new WXMediaMessage();
		// 如果webpageUrl存在,就分享网页,否则分享图片
		if (webpageUrl != null) {
			// imageUrl feeds WXImageObject only when webpageUrl is null, but it feeds the
			// thumbnail in both cases.
			msg.mediaObject = webpage;
		} else {
			WXImageObject img = new WXImageObject();
			img.imageUrl = imageUrl;
			msg.mediaObject = img;
		}
		new WeixinShareThread(context, imageUrl, msg, content, title, friends, api).start();

	}

}
