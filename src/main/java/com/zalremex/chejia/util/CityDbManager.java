/*
 * Copies bundled assets into app storage: the city database, the car-series database and a logo
 * archive that is then unzipped. It also decides which car database file is in use.
 * checkCarDbUpdate first lets updateCarDb switch to a downloaded library when AppPreferences flags
 * one and its file exists. Otherwise it re-copies the bundled database if the file is missing or
 * its recorded version is older than AppConfig.apiVersion. IApplication.userCachePath and the
 * AppPreferences version fields are the state these methods share.
 */
package com.zalremex.chejia.util;

import android.content.Context;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.IApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CityDbManager {
	/**
	 * Throws IOException on any read or write failure and leaves any partial output for the caller
	 * to delete. The nested finally blocks close the input even when the output file cannot be
	 * opened.
	 */
	public static void copyAsset(Context context, String name, String path)
			throws IOException {
		InputStream myInput = context.getResources().getAssets().open(name);
		try {
			OutputStream myOutput = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[8 * 1024];
				int length;
				// Copying stops once read returns 0 or -1.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
	}

	public static void copyCityDbAsset(Context context, String path)
			throws IOException {
		copyAsset(context, IApplication.cityDbName, path);
	}

	/**
	 * Returns true if the city database already exists or the copy succeeds.
	 */
	public static boolean ensureCityDb(Context context) {
		File file = new File(IApplication.cityDbPath);
		boolean ok = file.exists();
		if (!ok) {
			try {
				copyCityDbAsset(context, IApplication.cityDbPath);
				ok = true;
			} catch (IOException e) {
				e.printStackTrace();
				// The partial copy is removed, so the next call retries instead of finding an
				// existing but broken file.
				file.delete();
				Logger.error("城市数据库拷贝失败!");
			}
		}
		return ok;
	}

	public static void deleteCarDb() {
		File file = new File(IApplication.userCachePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Runs at most once per download, because the pending flag is cleared. The old file is deleted
	 * first. Then the checked version becomes the car version, and userCachePath points at the
	 * downloaded file.
	 */
	public static boolean updateCarDb() {
		boolean updated = false;
		AppPreferences pref = AppPreferences.existingInstance();
		if (needsCarDbUpdate()) {
			deleteCarDb();
			pref.setCarVersion(pref.getCheckUpdate());
			IApplication.userCachePath = IApplication.cacheDirPath
					+ pref.getCheckUpdate();
			pref.setHasCheckUpdate(false);
			updated = true;
		}
		return updated;
	}

	/**
	 * True only when an update is flagged and the file named by the flagged version exists in
	 * cacheDirPath.
	 */
	public static boolean needsCarDbUpdate() {
		AppPreferences pref = AppPreferences.existingInstance();
		return pref.hasCheckUpdate()
				&& new File(IApplication.cacheDirPath + pref.getCheckUpdate())
						.exists();
	}

	/**
	 * Returns false only when the asset copy fails. When updateCarDb switched files, nothing is
	 * copied.
	 */
	public static boolean checkCarDbUpdate(Context context) {
		boolean ok = true;
		if (!updateCarDb()) {
			AppPreferences pref = AppPreferences.existingInstance();
			File file = new File(IApplication.userCachePath);
			if (!file.exists()
					|| isVersionOlder(pref.getCarVersion(),
							AppConfig.apiVersion)) {
				Logger.debug("从asst复制车型数据库...");
				try {
					// The version is stored before updateUserCachePath runs. The copy then targets
					// userCachePath as it stands after that call.
					pref.setCarVersion(AppConfig.apiVersion);
					IApplication.updateUserCachePath();
					copyAsset(context, IApplication.seriesDbName,
							IApplication.userCachePath);
				} catch (IOException t) {
					t.printStackTrace();
					// The partial file is deleted, so the next call sees the database as missing
					// and copies again.
					new File(IApplication.userCachePath).delete();
					Logger.error("城市数据库拷贝失败!");
					ok = false;
				}
			}
		}
		return ok;
	}

	/**
	 * Any parse failure, including a null version, counts as not older. In that case no re-copy
	 * happens.
	 */
	private static boolean isVersionOlder(final String v1, final String v2) {
		boolean isVersionV1Older = false;
		try {
			isVersionV1Older = versionToInt(v1) < versionToInt(v2);
		} catch (Exception e) {
		}
		return isVersionV1Older;
	}

	/**
	 * Each dot-separated part is weighted ten times less than the one before, starting at 100000.
	 * For example, "1.2.3" gives 100000 + 20000 + 3000 = 123000. A non-numeric part throws
	 * NumberFormatException.
	 */
	private static int versionToInt(final String versionNumber) throws Exception {
		String[] parts = versionNumber.split("\\.");
		int factor = 1000 * 100;
		int result = 0;
		for (String part : parts) {
			result += factor * Integer.parseInt(part);
			factor /= 10;
		}
		return result;
	}

	public static void initLogo(Context context) throws IOException {
		File logoDir = getLogoDir(context);

		// list() returns null when the directory cannot be read. That case, a missing directory
		// and an empty directory all trigger extraction.
		if (!logoDir.exists() || logoDir.list() == null || logoDir.list().length == 0) {
			logoDir.mkdirs();

			File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
			// The archive is staged as temp.zip in the image cache directory and left there after
			// extraction.
			String zipPath = new File(cacheDir.getAbsolutePath(), "temp.zip")
					.getAbsolutePath();

			copyAsset(context, "logo.zip", zipPath);
			unzipLogo(zipPath, context);
		}
	}

	public static File getLogoDir(Context context) {
		File filesDir = context.getFilesDir();
		return new File(filesDir, "FILE_LOGO");
	}

	public static void unzipLogo(String zip, Context context)
			throws IOException {
		ZipExtractor.unzip(zip, getLogoDir(context).getAbsolutePath());
	}
}
