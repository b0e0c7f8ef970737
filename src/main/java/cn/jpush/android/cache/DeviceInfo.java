/*
 * Gathers device and app attributes into a string map and reports it through ReportCache, but only
 * when it differs from the last map reported. That last map is kept in a static field and, on the
 * first call in a process, rebuilt from a private preferences file that each changed report also
 * writes back. A report carries a time derived from PushService's sync values. Any report that
 * PushApi holds pending is then sent with the current map nested inside it. Nothing runs unless
 * AppConfig.reportDeviceInfo is set.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jpush.android.AppConfig;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.service.PushService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    private static final String tag = DeviceInfo.class.getSimpleName();
    /**
     * Holds the last map reported or loaded; it is null only until the first report, and every
     * later assignment is non-null.
     */
    private static Map<String, String> lastInfo = null;

    // Strings are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    public static void report(Context context) {
        Logger.debug();
        if (AppConfig.reportDeviceInfo) {
            Map<String, String> info = collectDeviceInfo(context);
            // An empty map means no attribute produced a value, so neither the change check nor
            // the pending report runs.
            if (info != null && !info.isEmpty()) {
                // Rebuild the last reported info from preferences on first use.
                if (lastInfo == null) {
                    // Mode 0 is Context.MODE_PRIVATE, and this is the same file saveToPrefs
                    // writes.
                    SharedPreferences preferences = context.getSharedPreferences(strings[11], 0);
                    Map<String, String> lastDeviceInfo = new HashMap<>();
                    String cpuSerial = preferences.getString(strings[13], null);
                    String screenSize = preferences.getString(strings[5], null);
                    String JPushVer = preferences.getString(strings[3], null);
                    String appVer = preferences.getString(strings[1], null);
                    String appVerCode = preferences.getString(strings[6], null);
                    String appName = preferences.getString(strings[14], null);
                    String localeInfo = preferences.getString(strings[7], null);
                    String timeZoneId = preferences.getString(strings[9], null);
                    String ipc = preferences.getString(strings[0], null);
                    String brand = preferences.getString(strings[4], null);
                    // Only non-empty stored values are added, as in collectDeviceInfo, so the two
                    // maps hold the same kinds of entries for the equality check below.
                    if (!StringUtils.isEmpty(cpuSerial)) {
                        lastDeviceInfo.put(strings[13], cpuSerial);
                    }
                    if (!StringUtils.isEmpty(screenSize)) {
                        lastDeviceInfo.put(strings[5], screenSize);
                    }
                    if (!StringUtils.isEmpty(JPushVer)) {
                        lastDeviceInfo.put(strings[3], JPushVer);
                    }
                    if (!StringUtils.isEmpty(appVer)) {
                        lastDeviceInfo.put(strings[1], appVer);
                    }
                    if (!StringUtils.isEmpty(appVerCode)) {
                        lastDeviceInfo.put(strings[6], appVerCode);
                    }
                    if (!StringUtils.isEmpty(appName)) {
                        lastDeviceInfo.put(strings[14], appName);
                    }
                    if (!StringUtils.isEmpty(localeInfo)) {
                        lastDeviceInfo.put(strings[8], localeInfo);
                    }
                    if (!StringUtils.isEmpty(localeInfo)) {
                        lastDeviceInfo.put(strings[7], localeInfo);
                    }
                    if (!StringUtils.isEmpty(timeZoneId)) {
                        lastDeviceInfo.put(strings[9], timeZoneId);
                    }
                    if (!StringUtils.isEmpty(ipc)) {
                        lastDeviceInfo.put(strings[0], ipc);
                    }
                    if (!StringUtils.isEmpty(brand)) {
                        lastDeviceInfo.put(strings[4], brand);
                    }
                    lastInfo = lastDeviceInfo;
                }
                // Map.equals compares the entries without regard to order, so changing the single
                // value under strings[9] is enough to trigger a new record.
                if ((lastInfo == null || lastInfo.isEmpty()) || !info.equals(lastInfo)) {
                    // lastInfo is updated before saving, so later calls in this process compare
                    // against this map without reading the preferences again.
                    lastInfo = info;
                    saveToPrefs(context, info);
                    try {
                        JSONObject obj = new JSONObject(info);
                        // The time sent is serverTime plus the absolute seconds between now and
                        // localTimeAtSync; with serverTime 1000, localTimeAtSync 500 and now 530 s
                        // it is 1030, and a clock 20 s behind the sync time still adds 20.
                        obj.put(strings[12], PushService.serverTime + Math.abs((System.currentTimeMillis() / 1000) - PushService.localTimeAtSync));
                        obj.put(strings[10], strings[2]);
                        ReportCache.submitRecord(context, obj);
                    } catch (JSONException e) {
                        // Returning here also skips the pending-report step; lastInfo and the
                        // preferences were already updated before the attempt.
                        e.getMessage();
                        Logger.warn();
                        return;
                    }
                }
                // This step runs whether or not the device info changed.
                JSONObject deviceInfoObj = PushApi.getInstance().getPendingReport(context);
                if (deviceInfoObj != null) {
                    JSONObject device = new JSONObject(info);
                    if (device != null && device.length() > 0) {
                        try {
                            // A failed put is ignored, and the pending report is then sent without
                            // the nested device map.
                            deviceInfoObj.put(strings[2], device);
                        } catch (JSONException e2) {
                        }
                    }
                    ReportCache.submitRecord(context, deviceInfoObj);
                    // The pending report is cleared after submission so a later call does not send
                    // it again.
                    PushApi.clearPendingReport(context);
                }
            }
        }
    }

    /**
     * Each entry is written as a string under its own key; keys missing from info keep their old
     * stored values, and commit() writes synchronously.
     */
    private static void saveToPrefs(Context context, Map<String, String> info) {
        if (info != null) {
            Set<String> keys = info.keySet();
            if (keys != null && keys.size() > 0) {
                SharedPreferences.Editor editor = context.getSharedPreferences(strings[11], 0).edit();
                for (String key : keys) {
                    editor.putString(key, info.get(key));
                }
                editor.commit();
            }
        }
    }

    /**
     * All lookups share one try block, so the first exception stops collection and every later
     * field stays null and is left out. If getPackageInfo throws, for example, the CPU serial and
     * screen size gathered before it are still returned, but the Android version, model, locale
     * and time zone are not.
     */
    private static Map<String, String> collectDeviceInfo(Context context) {
        String cpuSerial = null;
        String screenSize = null;
        String JPushVer = null;
        String appVer = null;
        String appVerCode = null;
        String appName = null;
        String androidVer = null;
        String localeInfo = null;
        String timeZoneId = null;
        String ipcRegName = null;
        String brand = null;
        PackageManager pkgMgr = context.getPackageManager();
        String pkgName = context.getPackageName();
        Map<String, String> device = new HashMap<>();
        try {
            cpuSerial = DeviceUtil.readCpuSerial();
            screenSize = DeviceUtil.getScreenSize(context);
            ApplicationInfo apInfo = pkgMgr.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // The version strings come from AppConfig, and only when the app's manifest has a
            // meta-data bundle.
            if (apInfo != null && apInfo.metaData != null) {
                JPushVer = AppConfig.jpushVersion;
                appVer = AppConfig.appVersion;
            }
            PackageInfo pi = pkgMgr.getPackageInfo(pkgName, 0);
            appVerCode = pi.versionCode + "";
            appName = pi.versionName;
            // replaceAll treats strings[15] as a regular expression and removes every match. A
            // null versionName throws here, which ends collection.
            appName = appName.replaceAll(strings[15], "");
            androidVer = Build.VERSION.RELEASE + "";
            ipcRegName = strings[16];
            brand = Build.MODEL;
            localeInfo = context.getResources().getConfiguration().locale.toString();
            // The raw offset ignores daylight saving, and integer division truncates toward zero:
            // +5:30 (19800000 ms) gives 5 and -3:30 gives -3, so the stored text is "5" or "-3".
            long hour = TimeZone.getDefault().getRawOffset() / 3600000;
            if (hour > 0) {
                timeZoneId = "" + hour;
            } else if (hour < 0) {
                timeZoneId = "" + hour;
            } else {
                timeZoneId = "" + hour;
            }
        } catch (Exception e) {
            e.getMessage();
            Logger.warn();
        }
        // Fields with no value become absent keys rather than empty strings.
        if (!StringUtils.isEmpty(cpuSerial)) {
            device.put(strings[13], cpuSerial);
        }
        if (!StringUtils.isEmpty(screenSize)) {
            device.put(strings[5], screenSize);
        }
        if (!StringUtils.isEmpty(JPushVer)) {
            device.put(strings[3], JPushVer);
        }
        if (!StringUtils.isEmpty(appVer)) {
            device.put(strings[1], appVer);
        }
        if (!StringUtils.isEmpty(appVerCode)) {
            device.put(strings[6], appVerCode);
        }
        if (!StringUtils.isEmpty(appName)) {
            device.put(strings[14], appName);
        }
        if (!StringUtils.isEmpty(androidVer)) {
            device.put(strings[8], androidVer);
        }
        if (!StringUtils.isEmpty(localeInfo)) {
            device.put(strings[7], localeInfo);
        }
        if (!StringUtils.isEmpty(timeZoneId)) {
            device.put(strings[9], timeZoneId);
        }
        if (!StringUtils.isEmpty(ipcRegName)) {
            device.put(strings[0], ipcRegName);
        }
        if (!StringUtils.isEmpty(brand)) {
            device.put(strings[4], brand);
        }
        return device;
    }
}
