// Stand-in for the push SDK's shrunk service settings (cn.jpush.android.service.a_2): keeps the
// values cn.jpush.android.cache.PushPreferences hands it.
package cn.jpush.android.service;

import java.util.HashMap;
import java.util.Map;

public class a_2 {

	private static final Map<String, Object> settings = new HashMap<String, Object>();

	private static synchronized void keep(String name, Object value) {
		settings.put(name, value);
	}

	public static void a(String value) {
		keep("a", value);
	}

	public static void b(String value) {
		keep("b", value);
	}

	public static void c(int value) {
		keep("c", value);
	}

	public static void d(int value) {
		keep("d", value);
	}
}
