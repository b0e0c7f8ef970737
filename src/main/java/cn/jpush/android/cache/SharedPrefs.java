/*
 * Reads and writes long values in one private SharedPreferences file whose name is decoded when
 * the class loads. The preferences handle comes from the first context passed in and is cached in
 * a static field for all later calls.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefs {
    public static long getLong(Context context, String key, long defValue) {
        // Called only to fill the cached prefs field before it is read.
        getPrefs(context);
        return prefs.getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor e = getPrefs(context).edit();
        e.putLong(key, value);
        // commit writes to storage synchronously before returning.
        e.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Only the context from the first call is used; contexts passed later are ignored once
        // prefs is set.
        if (prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static SharedPreferences prefs;

    private static final String prefsName;

    static {
        prefsName = decode("");
        prefs = null;
    }

    // Undoes the XOR mask applied to the string constants of this class.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
