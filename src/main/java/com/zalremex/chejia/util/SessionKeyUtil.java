package com.zalremex.chejia.util;

/**
 * The session id of a chat with a friend or group, as stored in the sessionId columns: the current
 * user's id followed by the friend or group id, with no separator. Apply it once only.
 */
public class SessionKeyUtil {

	public static String getSessionId(String key) {
		return SessionManager.getUserId() + key;
	}
}
