// Stand-in for the WeChat SDK's share request (com.tencent.mm.sdk.openapi.SendMessageToWX).
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		boolean checkArgs() {
			// Only checks that the message and its media object exist, unlike the WeChat SDK,
			// which also validates the message's fields.
			return message != null && message.mediaObject != null;
		}
	}
}
