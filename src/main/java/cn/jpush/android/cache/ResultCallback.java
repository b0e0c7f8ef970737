package cn.jpush.android.cache;

/**
 * The result of HttpUtil.fetchAsync.
 */
public interface ResultCallback {
    void onResult(boolean success, String result);
}
