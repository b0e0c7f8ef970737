package cn.jpush.android.cache;

import android.util.Log;

/**
 * The package's log. Most call sites lost their arguments and have nothing to write; the calls with
 * a tag and a message go to the Android log at their level.
 */
public final class Logger {

    private Logger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose() {
    }

    public static void debug() {
    }

    public static void info() {
    }

    public static void warn() {
    }

    public static void error() {
    }

    public static void d() {
    }

    public static void i() {
    }

    public static void w() {
    }

    public static void e() {
    }

    public static void logDebug() {
    }

    public static void logInfo() {
    }

    public static void logWarning() {
    }

    public static void logError() {
    }

    public static void logException() {
    }

    public static void logFailure() {
    }

    public static void failure() {
    }

    public static void readError() {
    }

    public static void releaseError() {
    }
}
