/*
 * Keeps a copy of the user's phone book and the highest raw contact id in PhoneBookCache. Phone
 * numbers are encrypted with phoneCodec when saved, on a background thread, and decrypted when
 * loaded. Whenever reading or storing fails, the cached phone book is cleared.
 */
package com.zalremex.chejia.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.net.codec.NameTranslator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneContactsUtil {
	/**
	 * The same codec encrypts in PhoneBookSaveThread and decrypts here, so both directions use
	 * IApplication.encryptKey.
	 */
	static NameTranslator phoneCodec = new NameTranslator(
			IApplication.encryptKey);

	/**
	 * Returns null when nothing is cached: Gson gives null for null input, and the loop then
	 * throws. Null is also returned when JSON parsing or decryption fails. Both cases clear the
	 * cache.
	 */
	public static HashMap<String, PhoneInfoBean> loadPhoneBook() {
		HashMap<String, PhoneInfoBean> phoneDict = null;
		try {
			Gson gson = new Gson();
			phoneDict = gson.fromJson(PhoneBookCache.getPhoneBook(),
					new PhoneInfoMapTypeToken().getType());
			for (Object key : phoneDict.keySet()) {
				PhoneInfoBean infoBean = phoneDict.get(key);
				// Phones are decrypted in place in the freshly parsed map.
				infoBean.phone = phoneCodec.decrypt(infoBean.phone);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			PhoneBookCache.clearPhoneBook();
			phoneDict = null;
		}
		return phoneDict;
	}

	public static void savePhoneBookAsync(HashMap<String, PhoneInfoBean> phoneBook) {
		new PhoneBookSaveThread(phoneBook).start();
	}

	public static void saveMaxIdValue(int maxId) {
		try {
			Logger.debug("最大id:" + maxId);
			PhoneBookCache.saveMaxId(maxId);
		} catch (Exception e1) {
			e1.printStackTrace();
			PhoneBookCache.clearPhoneBook();
		}
	}

	public static void syncMaxIdFromContacts(Context context) {
		Cursor cursor = null;
		// Appending "limit 0,1" to the sort order restricts the query to the single row with the
		// highest _id.
		cursor = context.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" },
				null, null, " _id desc limit 0,1");
		if (cursor != null) {
			int maxId = 0;
			// No row means nothing is saved, and the stored max id stays as it was.
			if (cursor.moveToFirst()) {
				maxId = cursor.getInt(0);
				saveMaxIdValue(maxId);
			}
			cursor.close();
		}
	}

	/**
	 * Returns 0 when no id has been stored or the stored text isn't a number. Both cases also
	 * clear the cached phone book.
	 */
	public static int getMaxId() {
		int maxId = 0;
		try {
			maxId = PhoneBookCache.getMaxId();
		} catch (Exception e) {
			PhoneBookCache.clearPhoneBook();
		}
		return maxId;
	}

	public static void savePhoneList(ArrayList<PhoneInfoBean> currentPhoneList) {
		HashMap<String, PhoneInfoBean> currentPhoneBook = new HashMap<String, PhoneInfoBean>();
		for (PhoneInfoBean infoBean : currentPhoneList) {
			// The map is keyed by phone number, so for duplicate numbers the later bean wins. The
			// save finishes after this method returns.
			currentPhoneBook.put(infoBean.phone, infoBean);
		}
		savePhoneBookAsync(currentPhoneBook);
	}

	public static boolean isMaxIdZero() {
		return getMaxId() == 0;
	}

	/**
	 * Decrypts in place, so the caller's beans now hold plain numbers.
	 */
	public static void decryptPhones(ArrayList<PhoneInfoBean> needUpdateList) {
		for (PhoneInfoBean infoBean : needUpdateList) {
			infoBean.phone = phoneCodec.decrypt(infoBean.phone);
		}
	}

}
