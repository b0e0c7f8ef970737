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
    public static void setLastReportTime(Context context, long time) {
        if (context != null) {
            SharedPrefs.putLong(context, strings[18], time);
        }
    }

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
                    JSONObject jsonobject = new JSONObject();
                    try {
                        jsonobject.put(strings[11], PushService.accumulatedSeconds + Math.abs(System.currentTimeMillis() / 1000l - PushService.startSeconds));
                        jsonobject.put(strings[15], strings[16]);
                        jsonobject.put(strings[17], new SimpleDateFormat(strings[13]).format(new Date(getLastReportTime(context) * 1000)));
                        cn.jpush.android.data.PushDataStore pushdatastore = new cn.jpush.android.data.PushDataStore(context);
                        pushdatastore.open();
                        jsonobject.put(strings[10], pushdatastore.getCount(true));
                        jsonobject.put(strings[12], pushdatastore.getCount(false));
                        JSONArray jsonarray = new JSONArray();
                        for (basicCursor = pushdatastore.queryBasicRecords(); basicCursor != null; ) {
                            cn.jpush.android.data.PushRecord pushrecord = cn.jpush.android.data.PushDataStore.readRecord(basicCursor);
                            if (pushrecord != null && !cn.jpush.android.cache.StringUtils.isEmpty(pushrecord.getRecordId())) {
                                jsonarray.put(buildBasicJson(pushrecord));
                            } else {
                                cn.jpush.android.cache.Logger.debug();
                            }
                            if (!basicCursor.moveToNext())
                                break;
                        }
                        jsonobject.put(strings[14], jsonarray);
                        JSONArray jsonarray1 = new JSONArray();
                        for (fullCursor = pushdatastore.queryFullRecords(); fullCursor != null;) {
                            cn.jpush.android.data.PushRecord pushrecord1 = cn.jpush.android.data.PushDataStore.readRecord(fullCursor);
                            if (pushrecord1 != null && !cn.jpush.android.cache.StringUtils.isEmpty(pushrecord1.getRecordId())) {
                                jsonarray1.put(buildFullJson(pushrecord1));
                            } else {
                                cn.jpush.android.cache.Logger.debug();
                            }
                            if (!fullCursor.moveToNext())
                                break;
                        }
                        jsonobject.put(strings[9], jsonarray1);
                        pushdatastore.close();
                        ReportCache.submitRecord(context, jsonobject);
                    } catch (JSONException jsonexception) {
                        cn.jpush.android.cache.Logger.error();
                        jsonexception.printStackTrace();
                    }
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
            setLastReportTime(context, System.currentTimeMillis() / 1000l);
            cn.jpush.android.data.PushDataStore pushdatastore1 = new cn.jpush.android.data.PushDataStore(context);
            if (pushdatastore1 != null) {
                pushdatastore1.open();
                pushdatastore1.clearRecords();
                pushdatastore1.close();
            }
        }
    }

    private static JSONObject buildFullJson(cn.jpush.android.data.PushRecord pushrecord) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put(strings[6], pushrecord.getMessageId());
            jsonobject.put(strings[7], pushrecord.getType());
            jsonobject.put(strings[0], pushrecord.getStatus());
            jsonobject.put(strings[2], pushrecord.getCount());
            jsonobject.put(strings[4], pushrecord.getTime());
            JSONObject jsonobject1 = new JSONObject();
            jsonobject1.put(strings[8], pushrecord.getDetailCode());
            jsonobject1.put(strings[3], pushrecord.getDetailText());
            jsonobject1.put(strings[1], pushrecord.getDetailTime());
            jsonobject.put(strings[5], jsonobject1);
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        return jsonobject;
    }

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
