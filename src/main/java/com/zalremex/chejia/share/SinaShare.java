/*
 * Shares to Sina Weibo in stages. share() stores the title, text, image URL and page URL, then
 * calls sendShare if readAuth finds an unexpired stored token; otherwise it passes this object to
 * weiboHandler.a, and when the a(Bundle) override later gets values it builds weiboAuth, saves it
 * and continues to sendShare. While authorized is false, sendShare opens a full-screen edit popup;
 * its ok button starts SinaShareThread, which uploads the edited text and image through
 * SinaUploadTask and reports to SinaRequestListener. authorized turns true only in
 * onActivityResult, so the host must forward results here, as SharePopup.onActivityResult does.
 */
package com.zalremex.chejia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.CommonUtils;
import com.sina.weibo.sdk.api.WebpageObject;

import java.io.InputStream;
import java.net.URL;

public class SinaShare implements View.OnClickListener,com.sina.weibo.sdk.a.c_2 {
	private com.sina.weibo.sdk.api.a.d webpageApi;
	private com.sina.weibo.sdk.a.b_2 weiboApi;
	private com.sina.weibo.sdk.a.a.a_2 weiboHandler;
	/**
	 * Assigned on SinaShareThread and replaced on each send.
	 */
	SinaUploadTask worker;
	/**
	 * Package-private so SinaShareThread and SinaRequestListener can read it.
	 */
	Activity activity;
	String shareImageUrl;
	com.sina.weibo.sdk.a.a_2 weiboAuth;
	private String shareTitle;
	private String shareText;
	private String sharePageUrl;
	private PopupWindow popupWindow;
	EditText contentEdit;
	TextView countText;
	/**
	 * One listener per SinaShare, shared by every send this object makes.
	 */
	com.sina.weibo.sdk.net.d requestListener = new SinaRequestListener(SinaShare.this);
	/**
	 * Starts false for each instance, and SharePopup creates a new instance per Sina click, so the
	 * flag does not carry over between shares.
	 */
	private boolean authorized;
	public SinaShare(Activity activity){
		this.activity=activity;
		weiboApi=new com.sina.weibo.sdk.a.b_2(activity,"YOUR_WEIBO_APP_KEY","http://www.redirect.example","invitation_write,statuses/upload");
		weiboHandler = new com.sina.weibo.sdk.a.a.a_2(activity, weiboApi);
		initView();
	}
	private void initView(){
		// The layout's back button closes the popup, ok sends the text in contentEdit, and
		// countText shows the characters left.
		View v = LayoutInflater.from(activity).inflate(R.layout.sina_share, null);
		v.findViewById(R.id.back).setOnClickListener(this);
		v.findViewById(R.id.ok).setOnClickListener(this);
		contentEdit = (EditText) v.findViewById(R.id.sina_edit);
		countText = (TextView) v.findViewById(R.id.sina_text_num);
		bindTextWatcher();
		// Full screen and focusable so the EditText can take keyboard input.
		popupWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		popupWindow.setAnimationStyle(R.style.menu_anim_style);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(),""));
		popupWindow.setFocusable(true);
		popupWindow.setContentView(v);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// Each setSoftInputMode call sets the whole mode, so the later value is the one in effect.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	
	private void bindTextWatcher(){
		contentEdit.addTextChangedListener(new SinaTextWatcher(SinaShare.this));	
	}
	/**
	 * 
	 * 功能描述 分享到新浪微博
	 *
	 * @param title
	 * @param content
	 * @param imageUrl
	 * @param pageUrl
	 */
	public void share(String title,String content,String imageUrl,String pageUrl){
		// The stored token is read again on every share, so a token saved earlier is used and an
		// expired one is dropped.
		weiboAuth=readAuth(activity);
		shareImageUrl=imageUrl;
		shareTitle=title;
		shareText=content;
		sharePageUrl=pageUrl;
		if(weiboAuth != null) {
			sendShare();
		} else {
			// Without a valid stored token, this object goes to weiboHandler.a as the listener and
			// sending resumes in a(Bundle).
			weiboHandler.a(this);
		}
	}
	private void sendShare() {
		// The edit field gets the content and page URL joined by a space, e.g. "abc" and "p" give
		// "abc p"; a null page URL shows as the text "null".
		if(!authorized) {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
			contentEdit.setText(shareText+" "+sharePageUrl);
		} else {			
			com.sina.weibo.sdk.api.h weiboMessage = new com.sina.weibo.sdk.api.h();
			WebpageObject webpageObject = new WebpageObject();
			webpageObject.c = com.sina.weibo.sdk.c.g.a();
			webpageObject.d = shareTitle;
			webpageObject.e = shareText;
			webpageObject.a(loadBitmap(activity,shareImageUrl));
			webpageObject.a=sharePageUrl;
			weiboMessage.a = webpageObject;
			com.sina.weibo.sdk.api.a.e request = new com.sina.weibo.sdk.api.a.e();
			request.a = String.valueOf(System.currentTimeMillis());
			request.b = weiboMessage;
			webpageApi.a(request);
		}
	}
	/**
	 * Downloads and decodes imgUrl, falling back to the ic_launcher drawable when the URL is null,
	 * opening or decoding throws, or decodeStream returns null. SinaShareThread calls it from its
	 * own thread.
	 */
	static Bitmap loadBitmap(Context ctx, String imgUrl) {
		Bitmap bm = null;
		if (imgUrl != null) {
			InputStream is = null;
			try {
				is = new URL(imgUrl).openStream();
				bm = BitmapFactory.decodeStream(is);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {				
				// The stream is closed in finally whether decoding succeeded or threw.
				CommonUtils.closeQuietly(is);
			}
		}
		if (bm == null) {
			bm = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.ic_launcher))
					.getBitmap();
		}
		return bm;
	}
	private void startSend() {
		new SinaShareThread(SinaShare.this).start();
	}
	
	/**
	 * The result goes to weiboHandler first; then RESULT_OK for any request code sets authorized,
	 * so the next sendShare skips the edit popup.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (weiboHandler != null) {
			weiboHandler.a(requestCode, resultCode, data);
			if(resultCode==Activity.RESULT_OK){
				authorized=true;
			}
		}
	}

	@Override
	public void a() {
	}

	@Override
	public void a(Bundle values) {
		// Only when weiboAuth.a() is true is the token saved and the share continued; otherwise
		// nothing further happens.
		weiboAuth=com.sina.weibo.sdk.a.a_2.a(values);
		if(weiboAuth.a()) {
			saveAuth();
			sendShare();
		}

	}
	
	/**
	 * 认证信息存入preference
	 */
	private void saveAuth() {
		// 获取SharedPreference
		SharedPreferences.Editor editor = activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
		// Uses the same preference file and the keys uid, access_token and expires_in that
		// readAuth reads.
		editor.putString("uid", weiboAuth.b());
		editor.putString("access_token", weiboAuth.c());
		editor.putLong("expires_in", weiboAuth.d());
		editor.commit();
	}
	
	/**
	 * 从preference中读取认证信息
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 
	 * @return 包含 Token、Uid 以及过期时间的认证信息，没有未过期的认证信息时返回 null
	 */
	public static com.sina.weibo.sdk.a.a_2 readAuth(Context context) {
		// Returns null for a null context, a missing or zero expires_in, or an expires_in not
		// later than now; e.g. a stored 1000 read when the clock is at 2000 gives null.
		com.sina.weibo.sdk.a.a_2 accessToken = null;
		if (context != null) {
			accessToken = new com.sina.weibo.sdk.a.a_2();
			SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
	        long expires_time =pref.getLong("expires_in", 0);
			if(expires_time!= 0) {
				// expires_in is compared directly with System.currentTimeMillis(), so it is
				// treated as an absolute time in milliseconds.
				if(System.currentTimeMillis() < pref.getLong("expires_in", 0)) {
					accessToken.a(pref.getString("uid", ""));
					accessToken.b(pref.getString("access_token", ""));
					accessToken.a(pref.getLong("expires_in", 0));
				} else {
					accessToken = null;
				}
				
			} else {
				accessToken = null;
			}
		}
		return accessToken;
	}
	
	@Override
	public void a(com.sina.weibo.sdk.b.c_2 e) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			popupWindow.dismiss();
			break;
		case R.id.ok:
			// ok starts the upload thread and then closes the popup; with no break it falls into
			// default, which only breaks.
			startSend();
			popupWindow.dismiss();
		default:
			break;
		}
		
	}
}
