// Stand-in for the push SDK's delivery record (cn.jpush.android.data.PushRecord).
package cn.jpush.android.data;

public class PushRecord {

	String recordId;
	String messageId;
	int type;
	int status;
	int count;
	long time;
	int detailCode;
	String detailText;
	long detailTime;

	public String getRecordId() {
		return recordId;
	}

	public String getMessageId() {
		return messageId;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public int getCount() {
		return count;
	}

	public long getTime() {
		return time;
	}

	public int getDetailCode() {
		return detailCode;
	}

	public String getDetailText() {
		return detailText;
	}

	public long getDetailTime() {
		return detailTime;
	}
}
