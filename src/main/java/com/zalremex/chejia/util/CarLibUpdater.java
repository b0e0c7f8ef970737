/*
 * Starts a download of a new car-model library into IApplication.cacheDirPath followed by the
 * version string. The success listener records that version, so CityDbManager can find the file
 * and switch to it. The caller picks either a foreground progress screen or a background download
 * with a notification.
 */
package com.zalremex.chejia.util;

import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.activity.ProgressActivity;
import com.zalremex.chejia.service.download.DownloadRequest;
import com.zalremex.chejia.service.download.DownloadService;

public class CarLibUpdater {
	public static boolean updated;

	public static void startCarLibUpdate(Context context, String url,
			String libVersion, boolean startShowProgress) {
		DownloadRequest updateRequest = new DownloadRequest();
		updateRequest.setUrl(url);
		updateRequest.setTitle("车虫助手车型库更新" + libVersion);
		// This target path must match the one CityDbManager.needsCarDbUpdate and updateCarDb build
		// from the recorded version. If they differ, the downloaded library is never picked up.
		updateRequest.setPath(IApplication.cacheDirPath + libVersion);
		updateRequest.setTag("车型库更新完成");
		updateRequest.withListener(
			new CarLibUpdateListener(libVersion));
		updateRequest.withMessage("车型库更新中");
		// With progress shown, the request reaches ProgressActivity under the "_EXTRA" key.
		// Otherwise DownloadService runs it directly, and the notification is the only visible
		// sign of progress.
		if (startShowProgress) {
			Intent intent = new Intent(context, ProgressActivity.class);
			intent.putExtra("_EXTRA", updateRequest);
			context.startActivity(intent);
		} else {
			updateRequest.withShowNotification(true);
			DownloadService.start(context, updateRequest);
		}
	}
}
