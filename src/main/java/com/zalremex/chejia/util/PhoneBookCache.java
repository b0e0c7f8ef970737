/*
 * Stores small strings as files in Universal Image Loader's disk cache, keyed by name. Age is
 * judged by each file's last-modified time. The location fix, an access stamp, the per-user phone
 * book, the contacts max id, hot brands and the last chosen rate city all go through writeCache
 * and readCache.
 */
package com.zalremex.chejia.util;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.net.NetClient;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class PhoneBookCache {
	/**
	 * This is rebuilt from the session user id before every phone-book access. Each user therefore
	 * gets a separate cache file.
	 */
	private static String cacheKey = "PHONE_BOOK_COPY";

	/**
	 * Synchronized so that concurrent writers, such as PhoneBookSaveThread, don't interleave
	 * writes to one file. Reads are not synchronized. IO errors are only printed.
	 */
	synchronized public static void writeCache(String key, String contents) {
		FileOutputStream os = null;
		try {
			File cacheFile = ImageLoader.getInstance().getDiscCache().get(key);
			if (!cacheFile.exists()) {
				cacheFile.createNewFile();
			}
			os = new FileOutputStream(cacheFile);
			IoUtils.copyStream(new ByteArrayInputStream(contents.getBytes()), os, null);
			// The modification time is stamped explicitly, so readCache measures age from this
			// write.
			cacheFile.setLastModified(System.currentTimeMillis());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeSilently(os);
		}
	}

	/**
	 * Returns null when the file is missing, too old or unreadable. A cacheTime of -1 means no age
	 * limit. Any other value is the maximum age in milliseconds.
	 */
	public static String readCache(String key, long cacheTime) {
		String contents = null;
		File cacheFile = ImageLoader.getInstance().getDiscCache().get(key);
		Logger.debug("currentTimeMillis -lastModified ="
				+ (System.currentTimeMillis() / 1000 - cacheFile
						.lastModified() / 1000) / 60L);
		if (cacheFile != null && cacheFile.exists()) {
			if (cacheTime == -1
					|| System.currentTimeMillis() - cacheFile.lastModified() < cacheTime) {
				InputStream isContents = null;
				try {
					Logger.debug("返回缓存");
					isContents = new FileInputStream(cacheFile);
					contents = NetClient.readStream(isContents, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
					Logger.debug("无缓存");
				} finally {
					CommonUtils.closeQuietly(isContents);
				}
			} else {
				Logger.debug("无缓存");
			}
		} else {
			Logger.debug("无缓存");
		}
		return contents;
	}

	/**
	 * The age limit is the time elapsed since local midnight, with seconds dropped. For example,
	 * at 09:30 it is 9×3,600,000 + 30×60,000 = 34,200,000 ms. A value written before roughly
	 * midnight therefore reads as null.
	 */
	public static String getAccessTime() {
		long cacheTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60
				* 60L * 1000
				+ Calendar.getInstance().get(Calendar.MINUTE) * 60L * 1000;
		return readCache("ACCESS_COUNT", cacheTime);
	}

	public static void setAccessTime(String time) {
		writeCache("ACCESS_COUNT", time);
	}

	/**
	 * The result is the encrypted JSON written by savePhoneBook, or null when none is stored.
	 */
	public static String getPhoneBook() {
		cacheKey = SessionManager.getUserIdText() + "PHONE_BOOK_COPY";
		String readCache = readCache(cacheKey, -1);
		Logger.debug("通讯录好友:" + readCache);

		return readCache;

	}

	public static void clearPhoneBook() {
		cacheKey = SessionManager.getUserIdText() + "PHONE_BOOK_COPY";
		File cacheFile = ImageLoader.getInstance().getDiscCache()
				.get(cacheKey);
		if (cacheFile != null && cacheFile.exists()) {
			cacheFile.delete();
		}
	}

	public static void savePhoneBook(HashMap<String, PhoneInfoBean> phoneBook) {
		cacheKey = SessionManager.getUserIdText() + "PHONE_BOOK_COPY";
		writeCache(cacheKey, new Gson().toJson(phoneBook,
				new PhoneInfoMapToken().getType()));
	}

	public static void saveMaxId(int maxId) {
		writeCache("MAX_ID", "" + maxId);
	}

	public static int getMaxId() {
		// This throws NumberFormatException when nothing has been saved, because parseInt(null)
		// throws. PhoneContactsUtil.getMaxId catches it.
		return Integer.parseInt(readCache("MAX_ID", -1));
	}

	public static void saveHotBrands(ArrayList<CarBrandBean> hotbrands) {
		writeCache("HOT_BRANDS",
				new Gson().toJson(hotbrands, new HotBrandsTypeToken().getType()));
	}

	public static void saveLastRateCity(CityBean city) {
		writeCache("LAST_RATE_CITY",
				new Gson().toJson(city, new CityBeanTypeToken().getType()));
	}

	/**
	 * 获取上次选择的城市
	 */
	public static CityBean getLastRateCity() {
		// An empty cache or unparsable JSON yields null.
		String readCache = readCache("LAST_RATE_CITY", -1);
		CityBean city = null;
		if (!TextUtils.isEmpty(readCache)) {
			try {
				city = new Gson().fromJson(readCache,
						new CityBeanTypeToken().getType());
			} catch (Exception e) {
			}
		}
		return city;
	}
}
