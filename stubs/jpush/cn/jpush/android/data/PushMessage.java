// Stand-in for the push SDK's message (cn.jpush.android.data.PushMessage).
package cn.jpush.android.data;

import java.io.Serializable;

public class PushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public String msgId;
	public String message;
	public String title;
	public String content;
	public String contentType;
	public String extras;
	public String extraData;
	public String packageName;

	public boolean hasExtraData() {
		return extraData != null && extraData.length() > 0;
	}
}
