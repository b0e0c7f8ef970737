// Stand-in for the push SDK's action reporter (cn.jpush.android.service.ActionReporter): the push
// server can't be had, so the action goes to the log.
package cn.jpush.android.service;

import android.content.Context;
import android.util.Log;

public class ActionReporter {

	public static void report(String msgId, int code, Context context) {
		Log.i("ActionReporter", "message " + msgId + ": action " + code);
	}
}
