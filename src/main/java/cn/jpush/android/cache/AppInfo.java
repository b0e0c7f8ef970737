package cn.jpush.android.cache;

/**
 * One installed application, as DeviceUtil.getInstalledAppsJson lists it.
 */
public final class AppInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;
}
