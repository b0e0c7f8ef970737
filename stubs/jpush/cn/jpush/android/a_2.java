// Stand-in for the push SDK's shrunk setting holder (cn.jpush.android.a_2), read by
// cn.jpush.android.cache.PushPreferences.
package cn.jpush.android;

public class a_2 {

	public static int d;
}
