// Stand-in for the push SDK's service (cn.jpush.android.service.PushService), whose push server
// can't be had: it keeps the settings cn.jpush.android.cache hands it (shrunk names as called)
// and the clock offset; it never connects, so it has no token. It is no Service here: the
// framework's Context now has a static getToken(Context) of another type, which the SDK's
// static getToken would clash with, and nothing starts this service.
package cn.jpush.android.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushService {

	public static boolean debugEnabled;
	public static long serverTime;
	public static long localTime;
	public static long localTimeAtSync;
	public static long accumulatedSeconds;
	public static long startSeconds;

	public static boolean b;
	public static boolean C;
	public static boolean D;
	public static boolean r_2;
	public static boolean s;
	public static int i;
	public static int p_2;
	public static int d_3;
	public static String o;
	public static String B;
	public static long e;

	// The values given to the shrunk setters, by setter name and argument type.
	private static final Map<String, Object> settings = new HashMap<String, Object>();

	private static synchronized void keep(String name, Object value) {
		settings.put(name + ":" + value.getClass().getSimpleName(), value);
	}

	public static void a(int value) {
		keep("a", value);
	}

	public static void a(String value) {
		keep("a", value);
	}

	public static void a(boolean value) {
		keep("a", value);
	}

	public static void b(int value) {
		keep("b", value);
	}

	public static void b(String value) {
		keep("b", value);
	}

	public static void b(boolean value) {
		keep("b", value);
	}

	public static void c(int value) {
		keep("c", value);
	}

	public static void c(String value) {
		keep("c", value);
	}

	public static void c(boolean value) {
		keep("c", value);
	}

	public static void d(int value) {
		keep("d", value);
	}

	public static void d(String value) {
		keep("d", value);
	}

	public static void d(boolean value) {
		keep("d", value);
	}

	/** Seconds now, on the server's clock once it was synced, else on the local one. */
	public static long getTimestamp(Context context) {
		long now = System.currentTimeMillis() / 1000L;
		return serverTime == 0 ? now : serverTime + (now - localTimeAtSync);
	}

	/** The registration token; there is none without the push server. */
	public static String getToken(Context context) {
		return "";
	}
}
