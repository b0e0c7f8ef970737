// Stand-in for the push SDK's build settings (cn.jpush.android.AppConfig), read by the first
// commit's cn.jpush.android.cache: no app key, and no reports, since the push server can't be had.
package cn.jpush.android;

public class AppConfig {

	public static String appVersion = "";
	public static String jpushVersion = "";
	public static String appKey = "";
	public static String deviceTag = "";
	public static boolean reportDeviceInfo = false;
	public static boolean reportEnabled = false;
	public static boolean skipActivityCheck = false;
}
