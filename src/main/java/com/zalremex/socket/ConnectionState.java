package com.zalremex.socket;

import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.util.AppPreferences;

/**
 * Process-wide state of the chat connection. MessageConnection drives it; the UI, ChatManager and
 * IMManager read it. "Connected" means the socket is up, which comes before the chat login.
 */
public class ConnectionState {

	private static volatile boolean connected;
	private static volatile boolean connecting;
	private static volatile boolean loggedOut;

	public static boolean isConnected() {
		return connected;
	}

	public static boolean isConnecting() {
		return connecting;
	}

	public static boolean isLoggedOut() {
		return loggedOut;
	}

	public static void markConnecting() {
		connecting = true;
		connected = false;
	}

	public static void markConnected() {
		connecting = false;
		connected = true;
	}

	public static void markDisconnected() {
		connecting = false;
		connected = false;
	}

	/**
	 * Set when the user logs out or is logged in elsewhere; IMManager then stops reconnecting
	 * until reset.
	 */
	public static void markLoggedOut() {
		loggedOut = true;
	}

	/**
	 * A connect attempt failed; the next start may try again.
	 */
	public static void reportFailure() {
		markDisconnected();
	}

	/**
	 * Clears the logged-out mark, as after a new login.
	 */
	public static void reset() {
		loggedOut = false;
	}

	/**
	 * Takes the chat server address from the stored chat IP preference again, for the next
	 * connect.
	 */
	public static void resetChatAddress() {
		String ip = AppPreferences.existingInstance().getChatIp();
		if (ip != null) {
			AppConfig.chatHost = ip;
		}
	}
}
