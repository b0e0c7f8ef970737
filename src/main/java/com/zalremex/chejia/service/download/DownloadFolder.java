package com.zalremex.chejia.service.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where a download without a path of its own goes: the app's folder on external storage, which
 * the package installer can read; the internal files folder when there is no external storage.
 */
class DownloadFolder {

	static File get(Context context) {
		File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (folder == null) {
			folder = new File(context.getFilesDir(), "download");
		}
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}
}
