// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), whose app can't be had.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
