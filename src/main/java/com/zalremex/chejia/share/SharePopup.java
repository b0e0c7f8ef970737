/*
 * Shows a popup with four share buttons and passes the title, content, image URL and page URL last
 * given to showShareMenu to WeixinShare, SinaShare or QqShare. showShareMenu has to run before any
 * click, because onClick reads only the fields it stores. Every button dismisses the popup after
 * starting its share. The Sina helper is kept in a field so the host's onActivityResult can reach
 * it through this class.
 */
package com.zalremex.chejia.share;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalremex.chechong.R;

public class SharePopup implements View.OnClickListener {

	private Activity activity;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private int popupHeight;
	/**
	 * Set only by a click on the Sina button, so it stays null until then, which onActivityResult
	 * checks.
	 */
	private SinaShare sinaShare;
	private String shareImageUrl;
	private String shareTitle;
	private String shareContent;
	private String sharePageUrl;
	public SharePopup(Activity activity){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initView();
	}
	
	private void initView(){
		View v = inflater.inflate(R.layout.more_share_pop, null);
		// The height is the share_popw_h dimension, the same value getPopupHeight subtracts when
		// placing the window.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,activity.getResources().getDimensionPixelSize(R.dimen.share_popw_h));
		popupWindow.setAnimationStyle(R.style.menu_anim_style);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_line));
		v.findViewById(R.id.share_weixin).setOnClickListener(this);
		v.findViewById(R.id.share_sina).setOnClickListener(this);
		v.findViewById(R.id.share_qq).setOnClickListener(this);
		v.findViewById(R.id.share_weixin_friends).setOnClickListener(this);
	}
	/**
	 * 
	 * 功能描述 显示菜单
	 *
	 * @param title 标题
	 * @param content 内容
	 * @param imageUrl 分享图片的URL
	 * @param pageUrl 点击分享后打开的页面URL
	 */
	public void showShareMenu(String title,String content,String imageUrl,String pageUrl){
		// The y offset from getPopupHeight puts the popup's top at the decor height minus the
		// popup height, so it sits at the bottom of the window.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, getPopupHeight());
		shareTitle = title;
		shareContent = content;
		shareImageUrl = imageUrl;
		sharePageUrl = pageUrl;
	}
	
	/**
	 * Caches the y offset as decor view height minus popup height, e.g. 1920 minus 400 gives 1520;
	 * a result of zero or less, as before the decor view is measured, is not cached and gets
	 * recomputed.
	 */
	private int getPopupHeight() {
		if (popupHeight > 0) {
			return popupHeight;
		} else {
			popupHeight = activity.getWindow().getDecorView().getHeight() - activity.getResources().getDimensionPixelSize(R.dimen.share_popw_h);
			return popupHeight;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin:
			// This form passes friends as true, which WeixinShareThread sends to the timeline
			// scene; share_weixin_friends below passes false for the chat session scene.
			WeixinShare.shareToWeixin(activity.getApplicationContext(), shareImageUrl, shareTitle, shareContent, sharePageUrl);
			popupWindow.dismiss();
			break;
		case R.id.share_sina:						
			// Each click builds a new SinaShare that replaces the previous one, so only the latest
			// receives forwarded activity results.
			sinaShare= new SinaShare(activity);
			sinaShare.share(shareTitle, shareContent, shareImageUrl, sharePageUrl);
			popupWindow.dismiss();
			break;
		case R.id.share_qq:
			// The page URL goes to the target parameter and the image URL to url, matching
			// shareToQq's order.
			QqShare.shareToQq(activity, shareTitle, shareContent, sharePageUrl, shareImageUrl);
			popupWindow.dismiss();
			break;
		case R.id.share_weixin_friends:
			WeixinShare.shareToWeixin(activity.getApplicationContext(), shareImageUrl, shareTitle, shareContent, sharePageUrl,false);
			popupWindow.dismiss();
			break;
		default:
			break;
		}
		
	}
	/**
	 * The host activity must call this from its own onActivityResult for SinaShare to see results
	 * and set its authorized flag.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(sinaShare!=null){
			sinaShare.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Passing false changes nothing, so once enabled the popup stays outside-touchable,
	 * unfocusable and without a background.
	 */
	public void setOutsideTouchEnabled(boolean enable){
		if(enable && popupWindow!=null){
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(null);
			popupWindow.setFocusable(false);
		}
	}
	public void dismiss(){
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
}
