/*
 * Holds an auth token for Weibo OpenAPI calls; sendRequest checks its arguments, adds the token
 * under access_token and passes the request to com.sina.weibo.sdk.net.a_2.a.
 */
package com.zalremex.chejia.share;

import android.text.TextUtils;

/**
 * 微博 OpenAPI 的基类。
 *
 */
public abstract class WeiboApiBase {

    protected com.sina.weibo.sdk.a.a_2 authInfo;
    private static final String TAG = WeiboApiBase.class.getName();

    public WeiboApiBase(com.sina.weibo.sdk.a.a_2 authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * 统一处理OpenAPI请求的接口。
     *
     * @param url        请求的地址。
     * @param params     请求的参数。
     * @param httpMethod 请求的类型(POST 或者 GET)。
     * @param listener   请求的异步回调接口。
     */
    protected void sendRequest(String url, com.sina.weibo.sdk.net.e params, String httpMethod,
                               com.sina.weibo.sdk.net.d listener) {
        // A null auth, params or listener, or an empty url or httpMethod, only logs under TAG and
        // returns, so the listener is never called.
        if (authInfo == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty
                (httpMethod) || listener == null) {
            com.sina.weibo.sdk.c.a_2.c(TAG, "Argument error!");
            return;
        }
        params.a("access_token", authInfo.c());

        com.sina.weibo.sdk.net.a_2.a(url, params, httpMethod, listener);
    }
}
