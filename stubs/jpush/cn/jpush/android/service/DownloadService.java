// Stand-in for the push SDK's rich-push download service (cn.jpush.android.service.DownloadService):
// no pushes arrive, so there is nothing to download.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
