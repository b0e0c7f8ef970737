/*
 * Builds a JSON status report from the uptime counters in PushService, the last report time kept
 * in SharedPrefs, and counts and records read from a PushDataStore, then hands it to ReportCache.
 * Once reportPushStatus runs with a non-null context, it stores the current time in seconds as the
 * last report time and clears the store's records. This happens even when reporting is disabled or
 * a JSONException stops the build. All JSON keys and the date pattern come from masked constants
 * that the static initializer decodes into strings.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.database.Cursor;

import cn.jpush.android.service.PushService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushStatReporter {
    /**
     * Callers pass epoch seconds; a null context makes this a no-op.
     */
    public static void setLastReportTime(Context context, long time) {
        if (context != null) {
            SharedPrefs.putLong(context, strings[18], time);
        }
    }

    /**
     * Returns -1 without a context and 0 when no time was ever stored; the value is in seconds.
     */
    public static long getLastReportTime(Context context) {
        return context == null ? -1 : SharedPrefs.getLong(context, strings[18], 0);
    }

    // Builds and submits the status report when reporting is enabled, then always stores the
    // report time and clears the stored records.
    public static void reportPushStatus(Context context) {
        if (context != null) {
            if (cn.jpush.android.AppConfig.reportEnabled) {
                Cursor basicCursor = null;
                Cursor fullCursor = null;
                try {
                    JSONObject report = new JSONObject();
                    try {
                        // Uptime is the accumulated seconds plus the seconds since startSeconds;
                        // with 100 accumulated, start 1000 and now 1060 the value is 160, and
                        // Math.abs keeps the added term non-negative if the clock reads earlier
                        // than the start.
                        report.put(strings[11], PushService.accumulatedSeconds + Math.abs(System.currentTimeMillis() / 1000l - PushService.startSeconds));
                        report.put(strings[15], strings[16]);
                        // The stored seconds are multiplied by 1000 because Date takes
                        // milliseconds; a never-set time of 0 formats as the epoch.
                        report.put(strings[17], new SimpleDateFormat(strings[13]).format(new Date(getLastReportTime(context) * 1000)));
                        cn.jpush.android.data.PushDataStore pushdatastore = new cn.jpush.android.data.PushDataStore(context);
                        // The store must be open before the counts and queries below.
                        pushdatastore.open();
                        report.put(strings[10], pushdatastore.getCount(true));
                        report.put(strings[12], pushdatastore.getCount(false));
                        JSONArray basicRecords = new JSONArray();
                        // The body reads the current row before advancing; the loop ends on a null
                        // cursor or when moveToNext finds no further row.
                        for (basicCursor = pushdatastore.queryBasicRecords(); basicCursor != null; ) {
                            cn.jpush.android.data.PushRecord basicRecord = cn.jpush.android.data.PushDataStore.readRecord(basicCursor);
                            // Records that are null or whose id is null, empty or whitespace-only
                            // are left out and only logged.
                            if (basicRecord != null && !cn.jpush.android.cache.StringUtils.isEmpty(basicRecord.getRecordId())) {
                                basicRecords.put(buildBasicJson(basicRecord));
                            } else {
                                cn.jpush.android.cache.Logger.debug();
                            }
                            if (!basicCursor.moveToNext())
                                break;
                        }
                        report.put(strings[14], basicRecords);
                        JSONArray fullRecords = new JSONArray();
                        // Walks the full-record cursor the same way as the basic one above.
                        for (fullCursor = pushdatastore.queryFullRecords(); fullCursor != null;) {
                            cn.jpush.android.data.PushRecord fullRecord = cn.jpush.android.data.PushDataStore.readRecord(fullCursor);
                            if (fullRecord != null && !cn.jpush.android.cache.StringUtils.isEmpty(fullRecord.getRecordId())) {
                                fullRecords.put(buildFullJson(fullRecord));
                            } else {
                                cn.jpush.android.cache.Logger.debug();
                            }
                            if (!fullCursor.moveToNext())
                                break;
                        }
                        report.put(strings[9], fullRecords);
                        pushdatastore.close();
                        ReportCache.submitRecord(context, report);
                    } catch (JSONException jsonexception) {
                        cn.jpush.android.cache.Logger.error();
                        jsonexception.printStackTrace();
                    }
                    // Cursors are closed and nulled here, so the finally block does not close them
                    // a second time; the finally block still closes them if a runtime exception
                    // escapes.
                    if (basicCursor != null) {
                        basicCursor.close();
                        basicCursor = null;
                    }
                    if (fullCursor != null) {
                        fullCursor.close();
                        fullCursor = null;
                    }
                } finally {
                    if (basicCursor != null) {
                        basicCursor.close();
                    }
                    if (fullCursor != null) {
                        fullCursor.close();
                    }
                }
            }
            // Runs whether or not reporting is enabled, so the next report's time range starts
            // now.
            setLastReportTime(context, System.currentTimeMillis() / 1000l);
            // A fresh store is opened just to clear the records, after any report was submitted.
            cn.jpush.android.data.PushDataStore clearStore = new cn.jpush.android.data.PushDataStore(context);
            if (clearStore != null) {
                clearStore.open();
                clearStore.clearRecords();
                clearStore.close();
            }
        }
    }

    /**
     * Writes the same five top-level fields as buildBasicJson and adds the detail code, text and
     * time as a nested object; a JSONException leaves a partly filled object, which is still
     * returned.
     */
    private static JSONObject buildFullJson(cn.jpush.android.data.PushRecord pushrecord) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put(strings[6], pushrecord.getMessageId());
            jsonobject.put(strings[7], pushrecord.getType());
            jsonobject.put(strings[0], pushrecord.getStatus());
            jsonobject.put(strings[2], pushrecord.getCount());
            jsonobject.put(strings[4], pushrecord.getTime());
            JSONObject detail = new JSONObject();
            detail.put(strings[8], pushrecord.getDetailCode());
            detail.put(strings[3], pushrecord.getDetailText());
            detail.put(strings[1], pushrecord.getDetailTime());
            jsonobject.put(strings[5], detail);
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        return jsonobject;
    }

    /**
     * A JSONException partway through returns the object with only the fields put so far.
     */
    private static JSONObject buildBasicJson(cn.jpush.android.data.PushRecord pushrecord) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put(strings[6], pushrecord.getMessageId());
            jsonobject.put(strings[7], pushrecord.getType());
            jsonobject.put(strings[0], pushrecord.getStatus());
            jsonobject.put(strings[2], pushrecord.getCount());
            jsonobject.put(strings[4], pushrecord.getTime());
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        return jsonobject;
    }

    private static final String[] strings;

    static {
        // Holds 19 entries, indexes 0 to 18, all of which are referenced above.
        String[] decoded = new String[19];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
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
                    mask = 82;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
