/*
 * Writes tagged log lines to logcat or stdout when its enabled flag is true. Each message is
 * prefixed with the thread id and the short class and method name of the code that called Logger.
 */
package com.zalremex.chejia.util;

import android.text.TextUtils;
import android.util.Log;

import com.zalremex.logging.DebugLog;

import java.util.Locale;

public class Logger {
	private static String TAG = "CHE_MI";
	private static boolean enabled;

	public static void print(final String msg) {
		if (enabled) {
			System.out.println(buildMessage(msg));
		}
	}

	public static void error(final String msg) {
		if (enabled) {
			Log.e(TAG, buildMessage(msg));
		}
	}

	public static void debug(final String msg) {
		if (enabled) {
			Log.d(TAG, buildMessage(msg));
		}
	}

	/**
	 * An empty or null message gives "" and skips the stack walk.
	 */
	private static String buildMessage(final String msg) {
		if (!TextUtils.isEmpty(msg)) {
			StringBuilder caller = new StringBuilder();
			StackTraceElement[] traces = new Throwable().fillInStackTrace()
					.getStackTrace();
			// Frames 0 and 1 are buildMessage and the public logging method. Frame 2 is therefore
			// the code that called Logger.
			int index = 2;
			for (; index < traces.length; ++index) {
				if (traces[index].getClass().equals(Logger.class)) {
					continue;
				}
				String callerClassName = traces[index].getClassName();
				// Package and outer-class prefixes are stripped. For example, "a.b.Foo$Bar"
				// becomes "Bar".
				callerClassName = callerClassName.substring(callerClassName
						.lastIndexOf('.') + 1);
				callerClassName = callerClassName
						.substring(callerClassName.lastIndexOf('$') + 1);
				caller.append(callerClassName + "." + traces[index].getMethodName());
				break;
			}

			// A stack too short to reach a caller frame produces "<unknown>".
			if (index >= traces.length) {
				caller.append("<unknown>");
			}

			return String.format(Locale.CHINA, "[%d] %s: %s",
					Thread.currentThread().getId(), caller.toString(), msg);
		}

		return "";
	}

	public static void disable() {
		enabled = false;
		DebugLog.disable();
	}
}
