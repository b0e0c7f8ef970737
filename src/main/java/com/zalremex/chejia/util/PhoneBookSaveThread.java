/*
 * Encrypts phone numbers off the calling thread and writes the result through
 * PhoneBookCache.savePhoneBook. The raw map is cast to String keys and PhoneInfoBean values.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.PhoneInfoBean;

import java.util.HashMap;
import java.util.Set;

final class PhoneBookSaveThread extends Thread {
	final HashMap sourceMap;

	PhoneBookSaveThread(HashMap map) {
		this.sourceMap = map;
	}

	@Override
	public void run() {
		try {
			HashMap<String, PhoneInfoBean> encodeBook = new HashMap<String, PhoneInfoBean>();
			for (String key : ((Set<String>) sourceMap.keySet())) {
				// Each bean is copied before encryption, so the caller's map keeps its plain phone
				// numbers.
				PhoneInfoBean infoBean = ((PhoneInfoBean) sourceMap
						.get(key)).copy();
				infoBean.phone = PhoneContactsUtil.phoneCodec.encrypt(infoBean.phone);
				encodeBook.put(key, infoBean);
			}
			PhoneBookCache.savePhoneBook(encodeBook);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a wrong value type, discards the stored phone book rather than
			// leaving it stale.
			PhoneBookCache.clearPhoneBook();
		}
	}
}
