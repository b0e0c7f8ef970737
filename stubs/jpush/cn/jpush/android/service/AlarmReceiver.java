// Stand-in for the push SDK's keep-alive alarm receiver (cn.jpush.android.service.AlarmReceiver):
// with no push connection there is nothing to keep alive.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
