// Stand-in for the push SDK's notification builder (cn.jpush.android.api.BasicPushNotificationBuilder):
// holds the status bar icon the app sets.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;

	public BasicPushNotificationBuilder(Context context) {
	}
}
