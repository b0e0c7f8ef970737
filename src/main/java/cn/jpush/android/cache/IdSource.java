package cn.jpush.android.cache;

/**
 * Where DeviceUtil.getUdid found the device id, in the order it looks.
 */
public enum IdSource {
    PREFERENCES, SETTINGS, EXTERNAL_FILE, GENERATED, FALLBACK
}
