/*
 * Keeps push-service settings in one SharedPreferences file and copies them into static state of
 * PushService and other classes. init loads the file once and applies the stored values.
 * storeConfig copies selected keys from a JSON object into the file, validates one compound value,
 * commits, and then reapplies everything so memory matches what was just written. nextSequence
 * keeps a persisted rolling counter, and the get/set helpers give raw access to the same file. All
 * methods share the lazily cached prefs field, so applyStoredSettings relies on getPreferences
 * having run first.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.jpush.android.service.PushService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class PushPreferences {
    /**
     * Lookup table, filled once at class load and read only by index; every preference key and
     * most comparison values this class chooses itself come from here.
     */
    private static final String[] STRINGS;
    /**
     * Cached handle shared by every method; it stays null until getPreferences first runs.
     */
    private static SharedPreferences prefs = null;

    static {
        // The table has exactly 48 slots, and indexes up to 47 are used below. Reordering entries
        // changes which key or value each call uses.
        String[] decoded = new String[48];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        STRINGS = decoded;
    }

    // Reverses the XOR masking of the obfuscated string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask repeats every five characters. For example, index 7 gives 7 % 5 = 2 and so
            // mask 29, the same as index 2.
            switch (index % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 116;
                    break;
            }
            // XOR is its own inverse, so masking the result again with the same cycle would
            // restore the input.
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        // intern() makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Opens the file on the first call and caches it. Later calls ignore their context and return
     * the same instance. Mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (prefs == null) prefs = context.getSharedPreferences(STRINGS[38], 0);
        return prefs;
    }

    /**
     * Pushes each stored value into static state. String flags follow one rule: a value equal to
     * the default STRINGS[2] means the key is absent and nothing changes. Otherwise the lowercased
     * value is matched against STRINGS[42] to set true and STRINGS[45] to set false, and any other
     * text leaves the target untouched. Integer and long keys use -1 as the absent marker, so a
     * stored -1 is never applied. An exception part way through stops all later settings from
     * being applied.
     */
    private static void applyStoredSettings() {
        Logger.debug();
        String enableString = prefs.getString(STRINGS[26], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            // Only the stored value is lowercased, so the match ignores its case but not the case
            // of STRINGS[42] or STRINGS[45].
            if (enableString.toLowerCase().equals(STRINGS[42])) {
                PushService.b = true;
            } else if (enableString.toLowerCase().equals(STRINGS[45])) {
                PushService.b = false;
            }
            (new StringBuilder(STRINGS[46])).append(enableString).toString();
            Logger.info();
        }

        enableString = prefs.getString(STRINGS[20], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            if (enableString.toLowerCase().equals(STRINGS[42])) {
                PushService.D = true;
            } else if (enableString.toLowerCase().equals(STRINGS[45])) {
                PushService.D = false;
            }
        }

        enableString = prefs.getString(STRINGS[30], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            if (enableString.toLowerCase().equals(STRINGS[42])) {
                PushService.d(true);
            } else if (enableString.toLowerCase().equals(STRINGS[45])) {
                PushService.d(false);
            }

            (new StringBuilder(STRINGS[41])).append(enableString).toString();
            Logger.info();
        }

        enableString = prefs.getString(STRINGS[11], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            if (enableString.toLowerCase().equals(STRINGS[42])) {
                PushService.r_2 = true;
            } else if (enableString.toLowerCase().equals(STRINGS[45])) {
                PushService.r_2 = false;
            }

            (new StringBuilder(STRINGS[44])).append(enableString).toString();
            Logger.info();
        }

        // This flag is stored as an int rather than a string. 1 sets it true and 0 sets it false;
        // any other value except -1 leaves it unchanged but still reaches the log line.
        int enableInt = prefs.getInt(STRINGS[22], -1);
        if (enableInt != -1) {
            if (enableInt == 1) {
                PushService.s = true;
            } else if (enableInt == 0) {
                PushService.s = false;
            }

            (new StringBuilder(STRINGS[43])).append(PushService.s).toString();
            Logger.info();
        }

        enableString = prefs.getString(STRINGS[33], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            if (enableString.toLowerCase().equals(STRINGS[42])) {
                PushService.C = true;
            } else if (enableString.toLowerCase().equals(STRINGS[45])) {
                PushService.C = false;
            }
        }

        // Unlike the other string keys, this one defaults to the empty string and is tested with
        // StringUtils.isEmpty, so a stored empty value is skipped too.
        String baseUrl = prefs.getString(STRINGS[40], "");
        if (!StringUtils.isEmpty(baseUrl)) {
            ReportCache.setBaseUrl(baseUrl);
        }

        enableString = prefs.getString(STRINGS[23], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            if (enableString.toLowerCase().equals(STRINGS[42])) {
                PushService.c(true);
            } else if (enableString.toLowerCase().equals(STRINGS[45])) {
                PushService.c(false);
            }
        }

        enableString = prefs.getString(STRINGS[9], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            if (enableString.toLowerCase().equals(STRINGS[42])) {
                PushService.b(true);
            } else if (enableString.toLowerCase().equals(STRINGS[45])) {
                PushService.b(false);
            }
        }

        enableInt = prefs.getInt(STRINGS[19], -1);
        if (enableInt != -1) {
            PushService.d(enableInt);
        }

        // The assignment and the call that follows both run only when the key exists, and in this
        // order.
        enableInt = prefs.getInt(STRINGS[18], -1);
        if (enableInt != -1) {
            PushService.i = enableInt;
            cn.jpush.android.service.a_2.d(cn.jpush.android.a_2.d);
        }

        enableInt = prefs.getInt(STRINGS[25], -1);
        if (enableInt != -1) {
            PushService.p_2 = enableInt;
            PushService.a(enableInt);
        }

        String packageList = prefs.getString(STRINGS[29], STRINGS[2]);
        if (!packageList.equals(STRINGS[2])) {
            PushService.o = packageList;
            PushService.a(packageList);
        }

        String beginHour = prefs.getString(STRINGS[14], STRINGS[2]);
        if (!beginHour.equals(STRINGS[2])) {
            PushService.d(beginHour);
        }

        String endHour = prefs.getString(STRINGS[10], STRINGS[2]);
        if (!endHour.equals(STRINGS[2])) {
            PushService.c(endHour);
        }

        enableInt = prefs.getInt(STRINGS[1], -1);
        if (enableInt != -1) {
            PushService.d_3 = enableInt;
        }

        String gdHour = prefs.getString(STRINGS[32], STRINGS[2]);
        if (!gdHour.equals(STRINGS[2])) {
            PushService.b(gdHour);
        }

        enableInt = prefs.getInt(STRINGS[15], -1);
        if (enableInt != -1) {
            PushService.b(enableInt);
        }

        String extras = prefs.getString(STRINGS[27], STRINGS[2]);
        if (!extras.equals(STRINGS[2])) {
            PushService.B = extras;
        }

        enableString = prefs.getString(STRINGS[8], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            if (enableString.toLowerCase().equals(STRINGS[42])) {
                PushService.a(true);
            } else if (enableString.toLowerCase().equals(STRINGS[45])) {
                PushService.a(false);
            }
        }

        enableInt = prefs.getInt(STRINGS[47], -1);
        if (enableInt != -1) {
            PushService.c(enableInt);
        }

        enableInt = prefs.getInt(STRINGS[3], -1);
        if (enableInt != -1) {
            cn.jpush.android.service.a_2.c(enableInt);
        }

        enableInt = prefs.getInt(STRINGS[21], -1);
        if (enableInt != -1) {
            cn.jpush.android.service.a_2.d(enableInt);
        }

        String activeTime = prefs.getString(STRINGS[35], STRINGS[2]);
        if (!activeTime.equals(STRINGS[2])) {
            cn.jpush.android.service.a_2.a(activeTime);
        }

        String uid = prefs.getString(STRINGS[4], STRINGS[2]);
        if (!uid.equals(STRINGS[2])) {
            cn.jpush.android.service.a_2.b(uid);
        }

        // Read as a long with -1 as the absent marker, matching how storeConfig writes it with
        // putLong.
        long hbInterval = prefs.getLong(STRINGS[31], -1);
        if (-1 != hbInterval) {
            PushService.e = hbInterval;
        }

    }

    /**
     * Any exception, such as one thrown while applying a stored value, is caught and only logged.
     * The caller never sees it, but the remaining settings after the failing one stay unapplied.
     */
    public static void init(Context context) {
        try {
            getPreferences(context);
            applyStoredSettings();
        } catch (Exception e) {
            e.getMessage();
            Logger.warn();
        }
    }

    /**
     * Returns the next value of a persisted counter. With nothing stored, the default 100 is used,
     * so the first call returns 101 and stores it. The modulo wraps the counter: a stored 32766
     * gives 32767 % 32767 = 0. After the first call, results therefore stay in 0 to 32766 and
     * always fit in a short.
     */
    public static short nextSequence(Context context) {
        Editor editor = getPreferences(context).edit();
        int lastValue = prefs.getInt(STRINGS[39], 100);
        short nextInt = (short) ((1 + lastValue) % 32767);
        editor.putInt(STRINGS[39], nextInt);
        // commit writes synchronously, so the new value is persisted before it is returned.
        editor.commit();
        return nextInt;
    }

    /**
     * Copies recognised keys from config into the file through one editor. optString and optInt
     * return the given fallback when a key is missing, so an absent key leaves the stored value
     * unchanged rather than clearing it. A value equal to -1 or to STRINGS[2] is treated as
     * missing and can never be stored. Nothing reaches disk until the single commit at the end.
     */
    public static void storeConfig(Context context, JSONObject config) {
        Editor editor = getPreferences(context).edit();
        String enableString;
        int enableInt;
        String packageList;
        String beginHour;
        String endHour;
        String gdHour;
        long hbInterval;
        enableString = config.optString(STRINGS[26], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[26], enableString);
        }

        enableString = config.optString(STRINGS[8], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[8], enableString);
        }

        enableInt = config.optInt(STRINGS[18], -1);
        if (enableInt != -1) {
            editor.putInt(STRINGS[18], enableInt);
        }

        enableInt = config.optInt(STRINGS[22], -1);
        if (enableInt != -1) {
            editor.putInt(STRINGS[22], enableInt);
        }

        enableInt = config.optInt(STRINGS[19], -1);
        if (enableInt != -1) {
            editor.putInt(STRINGS[19], enableInt);
        }

        enableString = config.optString(STRINGS[9], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[9], enableString);
        }

        packageList = config.optString(STRINGS[29], STRINGS[2]);
        if (!packageList.equals(STRINGS[2])) {
            editor.putString(STRINGS[29], packageList);
        }

        beginHour = config.optString(STRINGS[14], STRINGS[2]);
        if (!beginHour.equals(STRINGS[2])) {
            editor.putString(STRINGS[14], beginHour);
        }

        gdHour = config.optString(STRINGS[32], STRINGS[2]);
        if (!gdHour.equals(STRINGS[2])) {
            editor.putString(STRINGS[32], gdHour);
        }

        enableInt = config.optInt(STRINGS[25], -1);
        if (enableInt != -1) {
            editor.putInt(STRINGS[25], enableInt);
        }

        endHour = config.optString(STRINGS[10], STRINGS[2]);
        if (!endHour.equals(STRINGS[2])) {
            editor.putString(STRINGS[10], endHour);
        }

        enableString = config.optString(STRINGS[11], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[11], enableString);
        }

        enableString = config.optString(STRINGS[30], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[30], enableString);
        }

        enableString = config.optString(STRINGS[23], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[23], enableString);
        }

        enableString = config.optString(STRINGS[27], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[27], enableString);
        }

        enableString = config.optString(STRINGS[33], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[33], enableString);
        }

        enableString = config.optString(STRINGS[20], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[20], enableString);
        }

        enableInt = config.optInt(STRINGS[15], -1);
        if (enableInt != -1) {
            editor.putInt(STRINGS[15], enableInt);
        }

        enableInt = config.optInt(STRINGS[3], -1);
        if (enableInt != -1) {
            editor.putInt(STRINGS[3], enableInt);
        }

        enableInt = config.optInt(STRINGS[21], -1);
        if (enableInt != -1) {
            editor.putInt(STRINGS[21], enableInt);
        }

        enableString = config.optString(STRINGS[35], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[35], enableString);
        }

        enableString = config.optString(STRINGS[4], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[4], enableString);
        }

        enableInt = config.optInt(STRINGS[1], -1);
        if (enableInt != -1) {
            editor.putInt(STRINGS[1], enableInt);
        }

        enableString = config.optString(STRINGS[5], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[5], enableString);
        }

        enableString = config.optString(STRINGS[36], STRINGS[2]);
        if (!enableString.equals(STRINGS[2])) {
            editor.putString(STRINGS[36], enableString);
        }

        // This is the one key that is validated before storing. It must fully match the pattern
        // assembled around STRINGS[6]; otherwise a warning is logged and the previously stored
        // value is kept.
        endHour = config.optString(STRINGS[34], STRINGS[2]);
        if (!endHour.equals(STRINGS[2])) {
            String strRegex = STRINGS[6];
            Pattern pattern = Pattern.compile(STRINGS[28] + strRegex + STRINGS[13] + strRegex + STRINGS[17] + strRegex + STRINGS[12]);
            Matcher matcher = pattern.matcher(endHour);
            if (matcher.matches()) {
                // s[0] is kept as the prefix of the rebuilt value, and s[1] holds the ranges that
                // are checked below.
                String[] s = endHour.split("");
                String group = s[1];
                (new StringBuilder(STRINGS[7])).append(group).toString();
                Logger.verbose();
                String[] groups = group.split("");
                boolean isValidate = true;
                ArrayList<String> dayList = new ArrayList<String>();
                String[] items = groups;
                int len = groups.length;

                // Each group must hold a begin and an end separated by STRINGS[24]. Every integer
                // from begin to end inclusive is added once, in first-seen order. For ranges 1 to
                // 3 then 2 to 5, the list becomes 1, 2, 3, 4, 5, because 2 and 3 are already
                // present.
                for (int index = 0; index < len; ++index) {
                    group = items[index];
                    (new StringBuilder(STRINGS[0])).append(group).toString();
                    Logger.verbose();
                    String[] dayInfo = group.split(STRINGS[24]);

                    try {
                        Integer begin = Integer.parseInt(dayInfo[0]);
                        Integer end = Integer.parseInt(dayInfo[1]);
                        // end must be strictly greater than begin, so a one-value range such as 5
                        // to 5 marks the whole value invalid.
                        if (end > begin) {
                            for (int i = begin; i <= end; ++i) {
                                if (!dayList.contains(String.valueOf(i))) {
                                    dayList.add(String.valueOf(i));
                                }
                            }
                        } else {
                            isValidate = false;
                            (new StringBuilder(STRINGS[16])).append(endHour).toString();
                            Logger.warn();
                        }
                    } catch (Exception e) {
                        isValidate = false;
                        (new StringBuilder(STRINGS[16])).append(endHour).toString();
                        Logger.error();
                    }
                }

                // A single bad group discards the whole value, so nothing partial is stored.
                if (isValidate) {
                    // The stored form is rebuilt from the prefix and the expanded, de-duplicated
                    // list, so it can differ from the text that was received.
                    StringBuilder builder = new StringBuilder();
                    builder.append(s[0] + "");
                    Iterator<String> iKeys = dayList.iterator();

                    while (iKeys.hasNext()) {
                        String item = iKeys.next();
                        builder.append(item);
                        builder.append("");
                    }

                    builder.deleteCharAt(builder.length() - 1);
                    endHour = builder.toString();
                    editor.putString(STRINGS[34], endHour);
                    (new StringBuilder(STRINGS[37])).append(endHour).toString();
                    Logger.info();
                }
            } else {
                (new StringBuilder(STRINGS[16])).append(endHour).toString();
                Logger.warn();
            }
        }

        // Read with optLong and the same -1 marker so it is stored as a long, which is the type
        // applyStoredSettings reads back.
        hbInterval = config.optLong(STRINGS[31], -1);
        if (hbInterval != -1) {
            editor.putLong(STRINGS[31], hbInterval);
        }

        // Settings are reapplied only after the commit, so static state is refreshed from the file
        // that was just written.
        editor.commit();
        applyStoredSettings();
    }

    /**
     * getPreferences is called only to fill prefs; the result then comes from the cached instance.
     */
    public static int getInt(Context context, String key, int def) {
        getPreferences(context);
        return prefs.getInt(key, def);
    }

    /**
     * Each setter opens its own editor and commits at once, so a series of calls makes one
     * synchronous write per call.
     */
    public static void setInt(Context context, String key, int value) {
        Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long def) {
        getPreferences(context);
        return prefs.getLong(key, def);
    }

    public static void setLong(Context context, String key, long value) {
        Editor editor = getPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String def) {
        getPreferences(context);
        return prefs.getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
