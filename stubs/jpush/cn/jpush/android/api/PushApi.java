// Stand-in for the push SDK's report store (cn.jpush.android.api.PushApi): holds a report waiting
// to go out with the next device info, none until one is put.
package cn.jpush.android.api;

import android.content.Context;

import org.json.JSONObject;

public class PushApi {

	private static final PushApi instance = new PushApi();
	private JSONObject pendingReport;

	public static PushApi getInstance() {
		return instance;
	}

	public synchronized JSONObject getPendingReport(Context context) {
		return pendingReport;
	}

	public static void clearPendingReport(Context context) {
		synchronized (instance) {
			instance.pendingReport = null;
		}
	}
}
