/*
 * Runs the push-service setup that IApplication posts one second after start-up: the
 * JPushInterface calls, debug mode off, tags from IApplication.setPushTags, and a default
 * notification builder with the chat icon. Any exception is printed and ignored.
 */
package com.zalremex.chejia;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.zalremex.chechong.R;

class DelayedInit implements Runnable{

	final IApplication application;
	
	DelayedInit(IApplication application){
		this.application = application;
	}
	
	@Override
	public void run() {
		try {
			JPushInterface.a(application.getApplicationContext());
			JPushInterface.setDebugMode(false);
			IApplication.setPushTags(application.getApplicationContext());
			BasicPushNotificationBuilder pushNotificationBuilder = new BasicPushNotificationBuilder(
					application.getApplicationContext());
			pushNotificationBuilder.statusBarDrawable = R.drawable.action_chat;
			JPushInterface.setDefaultPushNotificationBuilder(pushNotificationBuilder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
