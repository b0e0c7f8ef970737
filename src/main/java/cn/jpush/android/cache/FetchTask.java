package cn.jpush.android.cache;

/**
 * HttpUtil.fetchAsync's request: fetches the url on its own thread and reports the response, with
 * failure when it is one of HttpUtil's error marks.
 */
final class FetchTask implements Runnable {

    private final String url;
    private final ResultCallback callback;

    FetchTask(String url, String value, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String response = HttpUtil.fetchString(url, 0, 0);
        callback.onResult(!HttpUtil.isInvalidResponse(response), response);
    }
}
