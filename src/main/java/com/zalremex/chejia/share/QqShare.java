/*
 * Builds a share Bundle with request type 1, title, summary, target URL and an image URL list,
 * then runs QqShareTask on a new thread, which calls shareToQzone.
 */
package com.zalremex.chejia.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqShare {
	/**
	 * 
	 * 功能描述 分享到QQ
	 * 
	 * @param activity
	 * @param title 标题
	 * @param summary 摘要
	 * @param target 点击分享后的页面
	 * @param url 层图的Url
	 */
	public static void shareToQq(Activity activity,String title,String summary,String target,String url) {
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",activity.getApplicationContext()); 
		Bundle params = new Bundle();
	    params.putInt("req_type", 1);
		ArrayList<String> list = new ArrayList<String>();
		// A null url leaves the list empty rather than adding a null entry, so imageUrl is always
		// put in the Bundle.
		if(url!=null){
			list.add(url);
		}
		params.putStringArrayList("imageUrl", list);
		params.putString("title",title);
		params.putString("summary", summary);
		params.putString("targetUrl", target);
		new Thread(new QqShareTask(mTencent,activity,params)).start();
		
		
	}
}
