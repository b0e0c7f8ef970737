// Stand-in for the WeChat SDK's image share object (com.tencent.mm.sdk.openapi.WXImageObject).
package com.tencent.mm.sdk.openapi;

public final class WXImageObject implements WXMediaMessage.IMediaObject {

	public String imageUrl;
}
