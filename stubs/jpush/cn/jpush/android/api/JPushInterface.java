// Stand-in for the push SDK's entry point (cn.jpush.android.api.JPushInterface), a service that
// can't be had: init and the lifecycle hooks do nothing, tags are kept so they can be read back,
// and no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static Set<String> tags = Collections.emptySet();

	/** Init. */
	public static void a(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		if (callback != null) {
			callback.gotResult(0, null, JPushInterface.tags);
		}
	}

	public static Set<String> getTags() {
		return tags;
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
	}

	/** Activity resumed. */
	public static void b(Context context) {
	}

	/** Activity paused. */
	public static void c(Context context) {
	}
}
