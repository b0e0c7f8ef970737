/*
 * Reads and replaces the friend list stored in AppDbUtils under the current session's user id.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.bean.FriendInfo;

import java.util.ArrayList;

public class FriendCache {
	public static ArrayList<FriendInfo> getFriends() {
		return AppDbUtils.getFriends(SessionManager.getUserIdText());
	}

	public static void saveFriends(ArrayList<FriendInfo> friends) {
		AppDbUtils.replaceFriends(SessionManager.getUserIdText(), friends);
	}
}
