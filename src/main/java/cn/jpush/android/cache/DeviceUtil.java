/*
 * Collects facts about the device and host app, derives and keeps a device identifier, checks that
 * the host app is set up correctly for the push service, and offers helpers for notifications,
 * wake locks, network state and MD5 hex digests. All constant text comes from the strings table
 * built once in the static block, and nearly every method reads from it by index. getUdid tries
 * preferences, system settings and an external file in that order, copies a hit into the other
 * stores, and otherwise generates a digest and writes it; idSource records which path gave the
 * result. getStoredDeviceId runs a separate chain through resolveDeviceId and getPersistentId.
 * checkPushConfig runs component and permission checks in a fixed order and registers PushReceiver
 * at runtime when the manifest lacks it, and unregisterPushReceiver undoes that registration.
 */
package cn.jpush.android.cache;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.AppConfig;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.InstrumentedListActivity;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.ActionReporter;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInfoHelper;
import cn.jpush.android.service.WakeLockManager;
import cn.jpush.android.ui.PushActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class DeviceUtil {
    /**
     * Created lazily by registerPushReceiver and then reused, so every runtime registration uses
     * the same object and unregisterPushReceiver can remove it later.
     */
    private static PushReceiver pushReceiver;
    /**
     * Values that isValidId rejects, both as exact matches and as prefixes. The static block fills
     * it and addInvalidId extends it for all later checks.
     */
    private static List<String> invalidIds;
    /**
     * External-storage path that getPersistentId reads from and writes to; it is fixed at class
     * load.
     */
    private static final String storageIdFile;
    /**
     * External-storage path that readIdFromFile reads and writes with writeIdToFile; it is fixed
     * at class load.
     */
    private static final String storageFile;
    /**
     * Directory that writeIdToFile creates with a single mkdir when it is missing.
     */
    private static final String storageDir;
    /**
     * Ordinal of IdSource naming the branch of getUdid that produced the last id. The static block
     * sets it to 1, and each return path of getUdid overwrites it.
     */
    public static int idSource;
    /**
     * Table of 141 constants built in the static block; every index used in this class must stay
     * below 141.
     */
    private static final String[] strings;
    /**
     * Subject that isSignedByAppKey compares against each signing certificate of the app; it is
     * built from strings[140].
     */
    private static final X500Principal certPrincipal;
    /**
     * Permissions checkPushConfig treats as required: the first one not granted makes the check
     * fail. Each call that reaches the app-specific permission step appends that permission again.
     */
    private static final ArrayList<String> requiredPermissions;
    /**
     * Permissions checkPushConfig only warns about when not granted; it never fails the check over
     * them.
     */
    private static final ArrayList<String> checkedActions;
    /**
     * Also only warned about, but the warning gets the strings[40] suffix; the list includes
     * strings[96], the permission getMacAddressOr needs.
     */
    private static final ArrayList<String> checkedReceivers;

    /**
     * Returns the first line of storageFile, or null when storage is not mounted, the permission
     * at strings[20] is not granted, the file is missing or it has no lines.
     */
    private static String readIdFromFile(Context paramContext) {
        String id = null;
        // hasPermission throws for a null context, so a null context fails here only when storage
        // is mounted.
        if (isExternalStorageMounted() && hasPermission(paramContext, strings[20])) {
            File file = new File(storageFile);
            if (file.exists()) {
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    ArrayList<String> buffer = FileUtils.readLines(inputStream);
                    if (buffer.size() > 0) {
                        id = buffer.get(0);
                        new StringBuilder(strings[19]).append(id).toString();
                        Logger.debug();
                        return id;
                    }
                } catch (FileNotFoundException ignored) {
                }
            }
        } else {
            Logger.logWarning();
        }
        return id;
    }

    /**
     * Picks the first usable candidate, where usable means non-empty and accepted by isValidId:
     * the Android ID, then Build.SERIAL on API 9 and up, then the IMEI, and last a random UUID.
     * Nothing is stored, so each call that reaches the UUID step returns a different value.
     */
    private static String getFallbackId(Context paramContext) {
        String id = null;
        boolean bool = false;
        id = getAndroidId(paramContext);
        if (StringUtils.isEmpty(id) || !isValidId(id)) {
            if (Build.VERSION.SDK_INT >= 9) {
                // Build.SERIAL is only read on API 9 and up; on older levels the code goes
                // straight to the IMEI.
                id = Build.SERIAL;
                if ((!StringUtils.isEmpty(id)) && (isValidId(id))) {
                    bool = true;
                }
            }
            if (!bool) {
                // Without the phone permission getImei returns the default " ", which is shorter
                // than ten characters, so isValidId rejects it and a UUID is used.
                id = getImei(paramContext, " ");
                if ((StringUtils.isEmpty(id)) || (!isValidId(id))) {
                    id = UUID.randomUUID().toString();
                }
            }
        }
        return id;
    }

    /**
     * Reads the system setting strings[113] and writes it back, using the IMEI (or "" without the
     * phone permission) when the setting is empty. getUdid uses the boolean result: false means
     * the read or the write threw.
     */
    private static boolean saveSettingsId(Context paramContext) {
        try {
            String id = Settings.System.getString(paramContext.getContentResolver(), strings[113]);
            if (TextUtils.isEmpty(id)) {
                id = getImei(paramContext, "");
            }
            Settings.System.putString(paramContext.getContentResolver(), strings[113], id);
        } catch (Exception e) {
            Logger.logWarning();
            return false;
        }
        Logger.debug();
        return true;
    }

    /**
     * Resolves this package's activity for action strings[14] and category strings[15], and
     * returns true only when that class extends InstrumentedActivity or InstrumentedListActivity.
     */
    private static boolean isInstrumentedActivity(Context paramContext) {
        try {
            Intent intent = new Intent(strings[14]);
            intent.setPackage(paramContext.getPackageName());
            intent.addCategory(strings[15]);
            PackageManager packageManager = paramContext.getPackageManager();
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
            // When nothing resolves, resolveInfo is null and this line throws; the catch below
            // turns that, and any Class.forName failure, into false.
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                Class localClass = Class.forName(activityInfo.name);
                if ((localClass != null) && ((InstrumentedActivity.class.isAssignableFrom(localClass)) || (InstrumentedListActivity.class.isAssignableFrom(localClass)))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Registers the single shared receiver for five filters at runtime. checkPushConfig calls it
     * when the manifest does not declare PushReceiver.
     */
    private static void registerPushReceiver(Context paramContext) {
        Logger.debug();

        IntentFilter packageFilter;
        if (pushReceiver == null) {
            pushReceiver = new PushReceiver();
        }
        // The first two registrations sit outside the try, so if a later filter throws, these two
        // stay registered and the last three may be partly missing.
        IntentFilter crrentFilter = new IntentFilter(strings[100]);
        paramContext.registerReceiver(pushReceiver, crrentFilter);
        IntentFilter queryFilter = new IntentFilter(strings[98]);
        paramContext.registerReceiver(pushReceiver, queryFilter);
        try {
            packageFilter = new IntentFilter(strings[99]);
            // The two package filters only match broadcasts whose data uses the scheme
            // strings[97], since a filter with a data scheme does not match intents without data.
            packageFilter.addDataScheme(strings[97]);
            IntentFilter activeFilter = new IntentFilter(strings[101]);
            activeFilter.addDataScheme(strings[97]);
            IntentFilter dismissFilter = new IntentFilter(strings[42]);
            // Priority 1000 and a category equal to the package name make this filter take only
            // the broadcasts addressed to this app, ahead of lower-priority receivers.
            dismissFilter.setPriority(1000);
            dismissFilter.addCategory(paramContext.getPackageName());
            paramContext.registerReceiver(pushReceiver, packageFilter);
            paramContext.registerReceiver(pushReceiver, activeFilter);
            paramContext.registerReceiver(pushReceiver, dismissFilter);
        } catch (Exception ignored) {
        }
    }

    public static int toUnsignedByte(byte paramByte) {
        // Masks off sign extension: the byte -1 becomes 255 and -128 becomes 128.
        return paramByte & 0xFF;
    }

    public static int dpToPx(Context paramContext, float paramFloat) {
        DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
        // The product is cut toward zero: at density 1.5, 10dp gives 15 px and 3dp gives 4 px (4.5
        // truncated).
        return (int) (paramFloat * localDisplayMetrics.density);
    }

    /**
     * Builds an activity intent for action strings[0] whose category is the package name;
     * checkPushConfig checks that some activity accepts this same action and category.
     */
    public static Intent createMessageIntent(Context paramContext, PushMessage paramPushMessage, boolean paramBoolean) {
        Intent localIntent = new Intent();
        localIntent.putExtra(strings[2], paramBoolean);
        localIntent.putExtra(strings[1], paramPushMessage);
        localIntent.setAction(strings[0]);
        localIntent.addCategory(paramContext.getPackageName());
        // Needed because callers may start the activity from a service or receiver, and starting
        // an activity from a non-activity context requires a new task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return localIntent;
    }

    public static String getScreenSize(Context paramContext) {
        String str = null;
        DisplayMetrics metrics = paramContext.getResources().getDisplayMetrics();
        if (metrics == null) {
            // strings[3] stands in when no display metrics are available.
            str = strings[3];
        } else {
            str = metrics.widthPixels + "" + metrics.heightPixels;
        }
        return str;
    }

    /**
     * Builds one record string whose fields are separated by strings[90]: release and SDK level
     * joined (release "4.4.2" with SDK 19 gives "4.4.219"), model, the meta value, device, the
     * device tag (" " when empty), the caller's text, a 0/1 install-location flag, and last the
     * screen size with no trailing separator.
     */
    public static String getDeviceInfo(Context paramContext, String paramString) {
        boolean bool = true;
        String release = Build.VERSION.RELEASE;
        String sdkVersion = "" + Integer.toString(Build.VERSION.SDK_INT);
        String model = Build.MODEL;
        String metaValue = ServiceInfoHelper.getValue(paramContext, strings[24], strings[29]);
        String device = Build.DEVICE;
        String deviceTag = StringUtils.isEmpty(AppConfig.deviceTag) ? " " : AppConfig.deviceTag;
        StringBuilder localStringBuilder = new StringBuilder().append(release).append(sdkVersion).append(strings[90]);
        localStringBuilder = localStringBuilder.append(model).append(strings[90]).append(metaValue).append(strings[90]);
        localStringBuilder = localStringBuilder.append(device).append(strings[90]).append(deviceTag).append(strings[90]);
        localStringBuilder = localStringBuilder.append(paramString).append(strings[90]);
        String sourceDir = paramContext.getApplicationInfo().sourceDir;
        if (StringUtils.isEmpty(sourceDir)) {
            Logger.logWarning();
            bool = false;
        } else {
            new StringBuilder(strings[89]).append(sourceDir).toString();
            Logger.verbose();
            // The flag is 1 only when sourceDir starts with strings[88]. An empty sourceDir, a
            // strings[91] prefix or any other prefix all give 0.
            if (sourceDir.startsWith(strings[88])) {
                bool = true;
            } else if (sourceDir.startsWith(strings[91]))
                bool = false;
            else {
                Logger.debug();
                bool = false;
            }
        }
        localStringBuilder = localStringBuilder.append(bool ? 1 : 0).append(strings[90]);
        localStringBuilder = localStringBuilder.append(getScreenSize(paramContext));
        return localStringBuilder.toString();
    }

    /**
     * Hashes with the algorithm named at strings[70] and appends Integer.toHexString of each
     * digest byte taken unsigned. Returns "" when the algorithm is missing or the input is null,
     * because the resulting exception is caught.
     */
    public static String md5HexChars(String paramString) {
        String str = "";
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance(strings[70]);
            char[] arrayOfChar = paramString.toCharArray();
            // Each char is narrowed to its low byte, so for chars above 255 the digest differs
            // from md5HexUtf8 on the same string.
            byte[] arrayOfByte1 = new byte[arrayOfChar.length];
            for (int i = 0; i < arrayOfChar.length; i++)
                arrayOfByte1[i] = ((byte) arrayOfChar[i]);
            byte[] arrayOfByte2 = localMessageDigest.digest(arrayOfByte1);
            StringBuffer localStringBuffer = new StringBuffer();
            for (int j = 0; j < arrayOfByte2.length; j++) {
                int k = arrayOfByte2[j] & 0xFF;
                if (k < 16)
                    localStringBuffer.append("");
                localStringBuffer.append(Integer.toHexString(k));
            }
            str = localStringBuffer.toString();
        } catch (Exception ignored) {
            Logger.verbose();
        }
        return str;
    }

    /**
     * Same digest and hex building as md5HexChars, but applied directly to the given bytes with no
     * char narrowing.
     */
    public static String md5HexBytes(byte[] paramArrayOfByte) {
        String str = "";
        try {
            MessageDigest localMessageDigest = MessageDigest.getInstance(strings[70]);
            byte[] arrayOfByte = localMessageDigest.digest(paramArrayOfByte);
            StringBuffer localStringBuffer = new StringBuffer();
            for (int i = 0; i < arrayOfByte.length; i++) {
                int j = arrayOfByte[i] & 0xFF;
                if (j < 16)
                    localStringBuffer.append("");
                localStringBuffer.append(Integer.toHexString(j));
            }
            str = localStringBuffer.toString();
        } catch (Exception ignored) {
            Logger.verbose();
        }
        return str;
    }

    // XORs every char with a five-value key that rotates by index
    private static String xorDecode(char[] paramArrayOfChar) {
        // The array is changed in place and then wrapped. Applying the same key twice restores a
        // char: 'A' (65) at index 0 becomes 65 ^ 106 = 43 and goes back to 65.
        int length = paramArrayOfChar.length;
        int index = 0;
        do {
            int xorKey;
            // The key depends only on index % 5, so indexes 0, 5 and 10 share one key.
            switch (index % 5) {
                case 0:
                    xorKey = 106;
                    break;
                case 1:
                    xorKey = 30;
                    break;
                case 2:
                    xorKey = 85;
                    break;
                case 3:
                    xorKey = 107;
                    break;
                default:
                    xorKey = 58;
            }
            paramArrayOfChar[index] = ((char) (xorKey ^ paramArrayOfChar[index]));
            index++;
        } while (length > index);
        // intern() makes equal decoded strings share one instance.
        return new String(paramArrayOfChar).intern();
    }

    /**
     * Returns null when the array is null or empty, or when any put fails. Otherwise it returns an
     * object holding the array, the caller's string and an estimated server time.
     */
    public static JSONObject buildReportJson(String paramString, JSONArray paramJSONArray) {
        if ((paramJSONArray == null) || (paramJSONArray.length() == 0)) return null;
        JSONObject localJSONObject1 = null;
        try {
            localJSONObject1 = new JSONObject();
            localJSONObject1.put(strings[102], paramJSONArray);
            localJSONObject1.put(strings[7], paramString);
            // Estimated server time in seconds: the last server time plus the time elapsed locally
            // since localTime was recorded. For example serverTime 1000, localTime 500 and now 520
            // give 1020. The absolute value keeps the elapsed part from going negative.
            long time = PushService.serverTime + Math.abs((System.currentTimeMillis() / 1000L) - PushService.localTime);
            localJSONObject1.put(strings[103], time);
        } catch (Exception e) {
            e.getMessage();
            Logger.logWarning();
            localJSONObject1 = null;
        }
        return localJSONObject1;
    }

    /**
     * Broadcasts the message fields to the target package and then reports action 1018. If
     * anything throws, such as a null message, the warning is logged and no report is sent.
     */
    public static void sendMessageBroadcast(Context paramContext, PushMessage paramPushMessage) {
        try {
            Intent localIntent = new Intent(strings[73]);
            localIntent.putExtra(strings[74], paramPushMessage.message);
            localIntent.putExtra(strings[75], paramPushMessage.title);
            localIntent.putExtra(strings[72], paramPushMessage.content);
            localIntent.putExtra(strings[76], paramPushMessage.contentType);
            localIntent.putExtra(strings[16], paramPushMessage.extras);
            localIntent.putExtra(strings[77], paramPushMessage.msgId);
            if (paramPushMessage.hasExtraData()) {
                localIntent.putExtra(strings[79], paramPushMessage.extraData);
            }
            // The category narrows delivery to receivers that list the target package name as a
            // category.
            localIntent.addCategory(paramPushMessage.packageName);
            String str = String.format(strings[71], paramPushMessage.packageName);
            // Passing a receiver permission built from strings[71] and the package name means only
            // apps holding that permission receive the broadcast.
            paramContext.sendBroadcast(localIntent, str);
            new StringBuilder(strings[78]).append(str).toString();
            Logger.debug();
            ActionReporter.report(paramPushMessage.msgId, 1018, paramContext);
        } catch (Exception localException) {
            localException.getMessage();
            Logger.logWarning();
        }
    }

    /**
     * Posts a notification whose click goes to PushReceiver with action strings[8] and the two
     * extras; the title and text are always strings[4] and strings[5].
     */
    public static void showNotification(Context paramContext, String paramString1, String paramString2, int paramInt) {
        Intent localIntent = new Intent(paramContext, PushReceiver.class);
        localIntent.setAction(strings[8]);
        localIntent.putExtra(strings[6], true);
        localIntent.putExtra(strings[10], paramString2);
        localIntent.putExtra(strings[7], paramInt);
        // Request code 0 and the same component and action as showPushNotification mean both
        // methods share one PendingIntent; FLAG_UPDATE_CURRENT replaces its extras with the latest
        // ones.
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager localNotificationManager = (NotificationManager) paramContext.getSystemService(strings[9]);

        int i = -1;
        try {
            i = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_GIDS).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // i stays -1 only when the package lookup failed, and only then does the system share icon
        // stand in.
        if (i < 0) i = android.R.drawable.ic_menu_share;

        String str1 = strings[4];
        String str2 = strings[5];

        long l = System.currentTimeMillis();
        Notification localNotification = new Notification(i, paramString1, l);
        localNotification.flags = 34;
        localNotification.contentIntent = localPendingIntent;
        localNotification.extras.putCharSequence(Notification.EXTRA_TITLE, str1);
        localNotification.extras.putCharSequence(Notification.EXTRA_TEXT, str2);
        // The id comes from the ticker text, so a second call with the same text replaces the
        // earlier notification. A null ticker throws here.
        localNotificationManager.notify(paramString1.hashCode(), localNotification);
    }

    public static boolean isExternalStorageMounted() {
        // True only when the external storage state equals strings[111].
        boolean mounted = Environment.getExternalStorageState().equals(strings[111]);

        if (!mounted)
            Logger.verbose();
        return mounted;
    }

    /**
     * An explicit intent to the class resolves only when this app's manifest declares that
     * service, so an empty result means it is missing; that case is logged as an error.
     */
    private static boolean isServiceRegistered(Context paramContext, Class<?> paramClass) {
        boolean hasServices = !paramContext.getPackageManager().queryIntentServices(new Intent(paramContext, paramClass), 0).isEmpty();

        if (!hasServices)
            Logger.error(strings[34], strings[86]);
        return hasServices;
    }

    /**
     * Starts the given package's launch activity, or when it has none, the explicit component
     * named by paramString2 with category strings[15]. Throws only for a null context. Returns
     * false for an empty package, for no launch intent and no class name, or when starting throws.
     */
    public static boolean launchActivity(Context paramContext, String paramString1, String paramString2)
            throws IllegalArgumentException {
        if (paramContext == null) {
            throw new IllegalArgumentException(strings[129]);
        }
        if (TextUtils.isEmpty(paramString1)) {
            new StringBuilder(strings[128]).append(paramString1).toString();
            Logger.logError();
            return false;
        }
        Intent localIntent = getLaunchIntent(paramContext, paramString1);
        try {
            if (localIntent == null) {
                if (TextUtils.isEmpty(paramString2)) {
                    Logger.verbose();
                    return false;
                }
                localIntent = new Intent();
                localIntent.setClassName(paramString1, paramString2);
                localIntent.addCategory(strings[15]);
            }
            // setFlags replaces every flag already set on the launch intent with only the new-task
            // flag.
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            paramContext.startActivity(localIntent);
            return true;
        } catch (Exception localException) {
            Logger.logFailure();
        }
        return false;
    }

    /**
     * True when at least one receiver in any package accepts the action with a category equal to
     * this package name; the boolean parameter does not affect the query.
     */
    public static boolean hasReceiverForAction(Context paramContext, String paramString, boolean paramBoolean) {
        PackageManager localPackageManager = paramContext.getPackageManager();
        Intent localIntent = new Intent(paramString);
        localIntent.addCategory(paramContext.getPackageName());
        List localList = localPackageManager.queryBroadcastReceivers(localIntent, 0);
        return !localList.isEmpty();
    }

    public static int getHeaderType(byte[] paramArrayOfByte) {
        // Needs at least 20 bytes and returns -1 for null or shorter input; otherwise it returns
        // byte 3 taken unsigned, so 0xF0 gives 240.
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length < 20))
            return -1;
        return paramArrayOfByte[3] & 0xFF;
    }

    /**
     * Builds a JSON object from the same build values as getDeviceInfo plus the network type and
     * the caller's string. If a put throws, the keys added so far are still returned.
     */
    public static String buildDeviceJson(Context paramContext, String paramString) {
        JSONObject localJSONObject1 = null;
        String release = Build.VERSION.RELEASE;
        String sdkVersion = "" + Integer.toString(Build.VERSION.SDK_INT);
        String model = Build.MODEL;
        String metaValue = ServiceInfoHelper.getValue(paramContext, strings[24], strings[29]);
        String device = Build.DEVICE;
        String deviceTag = StringUtils.isEmpty(AppConfig.deviceTag) ? " " : AppConfig.deviceTag;
        String networkType = getNetworkType(paramContext);
        try {
            localJSONObject1 = new JSONObject();
            localJSONObject1.put(strings[28], release + sdkVersion);
            localJSONObject1.put(strings[26], model);
            localJSONObject1.put(strings[29], metaValue);
            localJSONObject1.put(strings[30], device);
            localJSONObject1.put(strings[27], deviceTag);
            localJSONObject1.put(strings[23], networkType);
            localJSONObject1.put(strings[25], paramString);
        } catch (JSONException ignored) {
        }
        // localJSONObject1 is assigned before any put can throw, so it is never null here.
        return localJSONObject1.toString();
    }

    /**
     * Like md5HexChars, but encodes the string with the charset named at strings[94] before
     * hashing, so chars above 255 keep all their bits.
     */
    public static String md5HexUtf8(String pString) {
        String hexResult = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance(strings[70]);
            byte[] md = md5.digest(pString.getBytes(strings[94]));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                int item = md[i];
                item &= 0xFF;
                if (item < 16)
                    sb.append("");
                sb.append(Integer.toHexString(item));
            }
            hexResult = sb.toString();
        } catch (Exception e) {
            Logger.verbose();
        }
        return hexResult;
    }

    /**
     * Releases the shared lock only when it is held. The lock is not reference-counted, so one
     * release ends it however many acquires came before. The lock object stays in WakeLockManager
     * for the next acquireWakeLock.
     */
    public static void releaseWakeLock() {
        WakeLockManager localWakeLockManager = WakeLockManager.getInstance();
        PowerManager.WakeLock localWakeLock = localWakeLockManager.getWakeLock();
        if (localWakeLock != null) {
            if (localWakeLock.isHeld()) {
                try {
                    localWakeLock.release();
                } catch (RuntimeException localRuntimeException) {
                    new StringBuilder(strings[11]).append(localRuntimeException).toString();
                    Logger.verbose();
                }
            }
            Logger.verbose();
        }
    }

    /**
     * Same as showNotification, but it does nothing unless the app is signed with the
     * certPrincipal subject. It carries paramString2 under strings[130], has no int extra, and
     * uses strings[131] and strings[132] as title and text.
     */
    public static void showPushNotification(Context paramContext, String paramString1, String paramString2) {
        if (!isSignedByAppKey(paramContext)) {
            return;
        }
        Logger.verbose();

        Intent localIntent = new Intent(paramContext, PushReceiver.class);
        localIntent.setAction(strings[8]);
        localIntent.putExtra(strings[6], true);
        localIntent.putExtra(strings[130], paramString2);

        // It shares the PendingIntent with showNotification, so whichever posts last sets the
        // extras delivered on any click.
        PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager localNotificationManager = (NotificationManager) paramContext.getSystemService(strings[9]);

        int i = -1;
        try {
            i = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_GIDS).applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // As in showNotification, the share icon is used only when the package lookup threw.
        if (i < 0) i = android.R.drawable.ic_menu_share;

        String str1 = strings[131];
        String str2 = strings[132];

        long l = System.currentTimeMillis();

        Notification localNotification = new Notification(i, paramString1, l);
        localNotification.flags = 34;
        localNotification.contentIntent = localPendingIntent;
        localNotification.extras.putCharSequence(Notification.EXTRA_TITLE, str1);
        localNotification.extras.putCharSequence(Notification.EXTRA_TEXT, str2);
        localNotificationManager.notify(paramString1.hashCode(), localNotification);
    }

    public static boolean isNetworkConnected(Context paramContext) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(strings[61]);

        NetworkInfo networkInfo = localConnectivityManager.getActiveNetworkInfo();
        // False when there is no active network as well as when the active one is not connected.
        return (networkInfo != null) && (networkInfo.isConnected());
    }

    /**
     * The receiver counterpart of isServiceRegistered: empty means this app's manifest does not
     * declare the class, which is logged as an error.
     */
    private static boolean isReceiverRegistered(Context paramContext, Class<?> paramClass) {
        boolean hasReceivers = !paramContext.getPackageManager().queryBroadcastReceivers(new Intent(paramContext, paramClass), 0).isEmpty();

        if (!hasReceivers)
            Logger.error(strings[34], strings[87]);
        return hasReceivers;
    }

    /**
     * The intent names only an action, so a matching service in any installed package counts; the
     * boolean parameter is ignored.
     */
    private static boolean hasServiceForAction(Context paramContext, String paramString, boolean paramBoolean) {
        PackageManager localPackageManager = paramContext.getPackageManager();

        Intent localIntent = new Intent(paramString);

        List localList = localPackageManager.queryIntentServices(localIntent, 0);
        return !localList.isEmpty();
    }

    public static int readUnsignedShort(byte[] paramArrayOfByte) {
        // Reads the first two bytes as a big-endian unsigned value, e.g. {0x01, 0x02, ...} gives
        // 258. It returns 0 when the array is null or shorter than six bytes.
        int i = 0;
        if ((paramArrayOfByte == null) || (paramArrayOfByte.length < 6))
            return 0;
        for (int j = 0; j < 2; j++) {
            int k = paramArrayOfByte[j] & 0xFF;
            i = (i << 8) + k;
        }
        return i;
    }

    /**
     * For every line of the file at strings[67] that contains strings[66], it appends the trimmed
     * text after the split point. Values from several lines are joined with no separator. It
     * returns "" when the file is missing or reading fails.
     */
    public static String readCpuSerial() {
        StringBuffer sb = new StringBuffer();
        File cpuRomFile = new File(strings[67]);
        if (cpuRomFile.exists())
            try {
                BufferedReader lineReader = new BufferedReader(new FileReader(new File(strings[67])));
                String line;
                while ((line = lineReader.readLine()) != null) {
                    if (line.contains(strings[66])) {
                        int splitter = line.indexOf("");
                        if ((splitter >= 0) && (splitter < line.length() - 1)) {
                            String val = line.substring(splitter + 1).trim();
                            sb.append(val);
                        }
                    }
                }
                lineReader.close();
            } catch (IOException localIOException) {
            }
        return sb.toString();
    }

    public static short getSavedShort(Context pContext) {
        // Delegates to PushPreferences.nextSequence.
        return PushPreferences.nextSequence(pContext);
    }

    public static void addInvalidId(String pId) {
        // Affects every later isValidId call in the process, including checks on ids already
        // stored.
        invalidIds.add(pId);
    }

    /**
     * Throws for a null context or an empty permission name; otherwise it checks whether this
     * app's own package holds the permission.
     */
    public static boolean hasPermission(Context paramContext, String paramString) throws IllegalArgumentException {
        if ((paramContext == null) || (TextUtils.isEmpty(paramString))) {
            throw new IllegalArgumentException(strings[69]);
        }
        PackageManager localPackageManager = paramContext.getPackageManager();
        return localPackageManager.checkPermission(paramString, paramContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lists this package's receivers for the action and matches the class name exactly, so a
     * receiver declared under another class name or for another action does not count.
     */
    private static boolean isReceiverDeclared(Context paramContext, String paramString1, String paramString2) {
        PackageManager localPackageManager = paramContext.getPackageManager();
        Intent localIntent = new Intent(paramString2);
        localIntent.setPackage(paramContext.getPackageName());

        List<ResolveInfo> localList = localPackageManager.queryBroadcastReceivers(localIntent, 0);
        for (ResolveInfo resolveInfo : localList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if ((activityInfo != null) && (activityInfo.name.equals(paramString1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces are enumerated.
     * Returns "" when there is none, or when enumeration throws, which also happens when
     * getNetworkInterfaces returns null.
     */
    public static String getLocalIpAddress() {
        String ip = "";
        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = (NetworkInterface) interfaces.nextElement();
                Enumeration ipAddrs = nif.getInetAddresses();
                while (ipAddrs.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) ipAddrs.nextElement();
                    if ((!inetAddress.isLoopbackAddress()) && ((inetAddress instanceof Inet4Address))) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception localException) {
            Logger.logError();
            localException.printStackTrace();
        }
        return ip;
    }

    /**
     * Returns strings[110] when there is no active network or no type name. Otherwise it returns
     * the type name, followed directly by the subtype name when one exists.
     */
    public static String getNetworkType(Context paramContext) {
        String type = null;
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(strings[61]);

        NetworkInfo networkInfo = localConnectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            type = strings[110];
        } else {
            String typeName = networkInfo.getTypeName();
            String subtypeName = networkInfo.getSubtypeName();
            if (typeName == null) {
                type = strings[110];
            } else if (subtypeName != null)
                type = typeName + "" + subtypeName;
            else
                return typeName;
        }
        return type;
    }

    /**
     * True only when this app's manifest declares a receiver with that class name.
     * unregisterPushReceiver relies on this to tell a manifest receiver from a runtime one.
     */
    public static boolean hasReceiverComponent(Context paramContext, String paramString) {
        PackageManager localPackageManager = paramContext.getPackageManager();
        ComponentName localComponentName = new ComponentName(paramContext.getPackageName(), paramString);

        boolean infoExists = false;
        try {
            localPackageManager.getReceiverInfo(localComponentName, PackageManager.GET_META_DATA);
            infoExists = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return infoExists;
    }

    private static boolean isValidId(String pId) {
        // Rejects empty ids and any id under ten characters, so "123456789" fails on length alone.
        if ((StringUtils.isEmpty(pId)) || (pId.length() < 10))
            return false;
        for (int i = 0; i < invalidIds.size(); i++) {
            // startsWith already covers equality; any id that begins with a listed value is
            // rejected.
            if ((pId.equals(invalidIds.get(i))) || (pId.startsWith(invalidIds.get(i))))
                return false;
        }
        return true;
    }

    public static String getNetworkTypeName(Context paramContext) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(strings[61]);

        NetworkInfo networkInfo = localConnectivityManager.getActiveNetworkInfo();
        // The type name is upper-cased in the default locale, and "" is returned when there is no
        // active network.
        return networkInfo == null ? "" : networkInfo.getTypeName().toUpperCase(Locale.getDefault());
    }

    /**
     * Starts the activity for action strings[12] on a file Uri of the given path with MIME type
     * strings[13], in a new task because the context may not be an activity.
     */
    public static void installApk(Context paramContext, String paramString) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(strings[12]);

        Uri localUri = Uri.fromFile(new File(paramString));
        localIntent.setDataAndType(localUri, strings[13]);
        paramContext.startActivity(localIntent);
    }

    /**
     * True for an empty id or one that fully matches the pattern at strings[92]; isIdentityChanged
     * uses it to decide whether an IMEI can be compared. The pattern is compiled on every call.
     */
    private static boolean isBogusId(String pId) {
        if (StringUtils.isEmpty(pId)) {
            Logger.verbose();
            return true;
        }
        Pattern localPattern = Pattern.compile(strings[92]);

        Matcher localMatcher = localPattern.matcher(pId);
        if (localMatcher.matches()) {
            Logger.verbose();
            return true;
        }
        return false;
    }

    public static void startMainActivity(Context paramContext) {
        // Same as launchMainActivity with no extra attached.
        launchMainActivity(paramContext, null);
    }

    public static boolean isPackageInstalled(Context paramContext, String paramString) {
        boolean isInstalled = false;
        try {
            // A NameNotFoundException means the package is absent; any other result counts as
            // installed.
            paramContext.getPackageManager().getApplicationInfo(paramString, 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return isInstalled;
    }

    // Only a single-char input gets its first char XORed here
    private static char[] toXorChars(String paramString) {
        // Strings of two or more chars are returned unchanged.
        char[] arrayOfChar = paramString.toCharArray();
        int length;
        do {
            length = arrayOfChar.length;
            if (length >= 2) {
                return arrayOfChar;
            }
        } while (length == 0);
        // The one char of a single-char input is XORed with 0x3A before xorDecode runs.
        arrayOfChar[0] = ((char) (arrayOfChar[0] ^ 0x3A));
        return arrayOfChar;
    }

    /**
     * Reads the last sticky broadcast for the filter; passing a null receiver registers nothing.
     */
    public static int getBatteryLevel(Context paramContext) {
        Intent batteryStatus = paramContext.registerReceiver(null, new IntentFilter(strings[135]));

        int status = batteryStatus.getIntExtra(strings[133], -1);

        boolean isCharging = (status == 2) || (status == 5);

        // The level extra is returned only when the status extra is 2 or 5. Every other status,
        // including a missing one, gives -1.
        return isCharging ? batteryStatus.getIntExtra(strings[134], -1) : -1;
    }

    /**
     * Returns the Wi-Fi MAC address when the permission at strings[96] is granted and the address
     * is non-empty, else the caller's default. strings[95] also serves as the system service name
     * here.
     */
    public static String getMacAddressOr(Context paramContext, String paramString) {
        if (hasPermission(paramContext, strings[96]))
            try {
                WifiManager localWifiManager = (WifiManager) paramContext.getSystemService(strings[95]);

                String str = localWifiManager.getConnectionInfo().getMacAddress();
                if (!StringUtils.isEmpty(str))
                    paramString = str;
            } catch (Exception e) {
                Logger.logException();
            }
        return paramString;
    }

    /**
     * Resolves this package's activity for action strings[14] and category strings[15], attaches
     * paramString under strings[16] when it is non-empty, then starts it explicitly by class name
     * in a new task.
     */
    public static void launchMainActivity(Context paramContext, String paramString) {
        Intent localIntent = new Intent(strings[14]);

        String pkg = paramContext.getPackageName();
        localIntent.setPackage(pkg);
        if (!StringUtils.isEmpty(paramString)) {
            localIntent.putExtra(strings[16], paramString);
        }
        localIntent.addCategory(strings[15]);

        ResolveInfo localResolveInfo = paramContext.getPackageManager().resolveActivity(localIntent, 0);

        new StringBuilder(strings[17]).append(localResolveInfo.activityInfo.name).toString();
        Logger.debug();
        // Setting the explicit class means only the resolved activity receives the extra, even if
        // other activities match the action.
        localIntent.setClassName(pkg, localResolveInfo.activityInfo.name);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramContext.startActivity(localIntent);
    }

    /**
     * Returns true as soon as one signing certificate's subject equals certPrincipal. Any failure,
     * from package lookup to certificate parsing, gives false.
     */
    public static boolean isSignedByAppKey(Context paramContext) {
        boolean result = false;
        try {
            PackageInfo packageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] localSignature = packageInfo.signatures;
            CertificateFactory localCertificateFactory = CertificateFactory.getInstance(strings[104]);

            for (int i = 0; i < localSignature.length; i++) {
                // Each signature's bytes are parsed with the factory type named at strings[104]
                // before the subject is compared.
                X509Certificate localX509Certificate = (X509Certificate) localCertificateFactory.generateCertificate(new ByteArrayInputStream(localSignature[i].toByteArray()));

                result = localX509Certificate.getSubjectX500Principal().equals(certPrincipal);
                if (result) return result;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Returns the id under strings[18], or when it is empty or rejected by isValidId, resolves a
     * new one and stores it. A result of "" is stored too, so the next call resolves again.
     */
    public static String getStoredDeviceId(Context paramContext) {
        String existingId = PushPreferences.getString(paramContext, strings[18], "");

        if ((StringUtils.isEmpty(existingId)) || (!isValidId(existingId))) {
            String resolvedId = resolveDeviceId(paramContext);
            PushPreferences.setString(paramContext, strings[18], resolvedId);
            return resolvedId;
        }
        return existingId;
    }

    public static String getImei(Context paramContext, String paramString) {
        // The default is returned only when the permission at strings[22] is missing. With the
        // permission the telephony id is returned as is, and it may be null.
        if (hasPermission(paramContext, strings[22])) {
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService(strings[21]);
            return localTelephonyManager.getDeviceId();
        }
        return paramString;
    }

    public static String getAndroidId(Context paramContext) {
        // Reads the secure setting at strings[93]; callers handle a null or empty result.
        return Settings.Secure.getString(paramContext.getContentResolver(), strings[93]);
    }

    /**
     * Writes the id to system settings, the external file and preferences; each store can fail on
     * its own without stopping the others. An empty id is ignored.
     */
    public static void saveDeviceId(Context paramContext, String paramString) {
        if (!StringUtils.isEmpty(paramString)) {
            writeIdToSettings(paramContext, paramString);
            writeIdToFile(paramContext, paramString);
            PushPreferences.setString(paramContext, strings[37], paramString);
        }
    }

    /**
     * Returns the first non-empty id from preferences, system settings or the external file,
     * copying a settings or file hit into the other stores. With none, it generates and writes an
     * id, or returns an unstored fallback.
     */
    public static String getUdid(Context paramContext) {
        int canWriteFile = 0;
        String str = null;
        str = PushPreferences.getString(paramContext, strings[37], null);
        if (!StringUtils.isEmpty(str)) {
            idSource = IdSource.PREFERENCES.ordinal();
            return str;
        }
        str = readIdFromSettings(paramContext, str);
        if (!StringUtils.isEmpty(str)) {
            idSource = IdSource.SETTINGS.ordinal();
            // A settings hit is copied to the file and preferences, so later calls stop at the
            // preferences step.
            writeIdToFile(paramContext, str);
            PushPreferences.setString(paramContext, strings[37], str);
            return str;
        }
        str = readIdFromFile(paramContext);
        if (!StringUtils.isEmpty(str)) {
            idSource = IdSource.EXTERNAL_FILE.ordinal();
            // A file hit is copied to settings and preferences, the reverse of the settings
            // branch.
            writeIdToSettings(paramContext, str);
            PushPreferences.setString(paramContext, strings[37], str);
            return str;
        }
        boolean canWriteSettings = hasPermission(paramContext, strings[38]);
        if ((hasPermission(paramContext, strings[20])) && (isExternalStorageMounted()))
            canWriteFile = 1;
        // Neither the settings nor the external storage can keep a generated id
        if ((!canWriteSettings) && (canWriteFile == 0)) {
            idSource = IdSource.FALLBACK.ordinal();
            str = getFallbackId(paramContext);
            return str;
        }

        // This proceeds when the file is writable, or when settings are not writable (so the file
        // must be), or when a trial settings write succeeds. So only settings-only setups with a
        // failing trial write skip to the fallback at the end.
        if ((canWriteFile != 0) || (!canWriteSettings) || (saveSettingsId(paramContext))) {
            // str here is null or empty, so without the phone permission the IMEI part is that
            // value.
            str = getImei(paramContext, str);
            String androidId = getAndroidId(paramContext);

            String mac = getMacAddressOr(paramContext, "");
            String generatedId = UUID.randomUUID().toString();
            // Hashes IMEI, Android ID, MAC and a random UUID together, so two calls give different
            // ids even on one device; if the digest is empty the raw UUID is used.
            String digest = md5HexChars(str + androidId + mac + generatedId);
            if (!StringUtils.isEmpty(digest))
                generatedId = digest;
            str = writeIdToSettings(paramContext, generatedId);
            String writtenToFile = writeIdToFile(paramContext, generatedId);

            // The id counts as saved if either store took it. Only when both writes fail is an
            // unstored fallback returned instead.
            if ((StringUtils.isEmpty(writtenToFile)) && (StringUtils.isEmpty(str))) {
                idSource = IdSource.FALLBACK.ordinal();
                Logger.verbose();
                str = getFallbackId(paramContext);
                return str;
            }
            new StringBuilder(strings[68]).append(generatedId).toString();
            Logger.verbose();
            PushPreferences.setString(paramContext, strings[37], generatedId);
            idSource = IdSource.GENERATED.ordinal();
            return generatedId;
        }
        // Reached only when settings are writable, the file is not, and saveSettingsId failed.
        idSource = IdSource.FALLBACK.ordinal();
        str = getFallbackId(paramContext);
        return str;
    }

    /**
     * True when any installed package defines the permission, granted or not. It throws for a null
     * context or an empty name.
     */
    private static boolean isPermissionDefined(Context paramContext, String paramString) {
        if ((paramContext == null) || (TextUtils.isEmpty(paramString))) {
            throw new IllegalArgumentException(strings[69]);
        }
        PackageManager localPackageManager = paramContext.getPackageManager();
        try {
            localPackageManager.getPermissionInfo(paramString, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Returns the package's launch intent, or null when the package is not installed;
     * getLaunchIntentForPackage can itself return null.
     */
    private static Intent getLaunchIntent(Context paramContext, String paramString) {
        try {
            PackageManager localPackageManager = paramContext.getPackageManager();
            PackageInfo packageInfo = localPackageManager.getPackageInfo(paramString, PackageManager.GET_GIDS);
            if (packageInfo != null) {
                return localPackageManager.getLaunchIntentForPackage(paramString);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    public static void acquireWakeLock(Context paramContext) {
        // A lock made earlier is kept, so releaseWakeLock still finds a lock acquired twice.
        if (WakeLockManager.getInstance().getWakeLock() == null) {
            PowerManager.WakeLock wakeLock = ((PowerManager) paramContext.getSystemService(strings[121])).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, strings[120]);

            // With reference counting off, several acquire calls are undone by one release, which
            // releaseWakeLock relies on.
            wakeLock.setReferenceCounted(false);
            WakeLockManager.getInstance().setWakeLock(wakeLock);
        }
        // The lock is acquired without a timeout only when it is not held already, so it stays
        // held until releaseWakeLock.
        if (!WakeLockManager.getInstance().getWakeLock().isHeld()) {
            WakeLockManager.getInstance().getWakeLock().acquire();
        }
        Logger.verbose();
    }

    /**
     * Replaces storageFile with the id and returns it, or returns null when storage is not
     * mounted, the permission at strings[20] is missing, or any step fails. An empty id leaves an
     * empty file, which is how isIdentityChanged clears the stored id.
     */
    private static String writeIdToFile(Context paramContext, String paramString) {
        File localFile;
        if (!isExternalStorageMounted() || !hasPermission(paramContext, strings[20])) {
            return null;
        }
        File localFileDirs = new File(storageDir);
        if (!localFileDirs.exists()) {
            try {
                // mkdir creates only the last directory level; if a parent is missing, the file
                // creation below throws and null is returned.
                localFileDirs.mkdir();
            } catch (Exception ignored) {
                Logger.logException();
            }
        }

        localFile = new File(storageFile);
        if (localFile.exists()) {
            try {
                // The old file is deleted first so the new id fully replaces it rather than being
                // mixed with old bytes.
                localFile.delete();
            } catch (SecurityException ignored1) {
                return null;
            }
        }
        try {
            localFile.createNewFile();
        } catch (IOException localIOException) {
            Logger.logException();
            return null;
        }

        FileOutputStream localFileOutputStream = null;
        try {
            localFileOutputStream = new FileOutputStream(localFile);

            // The bytes use the platform default charset with no line break, so readIdFromFile
            // reads the whole id back as its first line.
            byte[] arrayOfByte = paramString.getBytes();
            localFileOutputStream.write(arrayOfByte);
            localFileOutputStream.flush();
            Logger.debug();
        } catch (IOException ignored) {
            Logger.logException();
            return null;
        } finally {
            if (localFileOutputStream != null)
                try {
                    localFileOutputStream.close();
                } catch (IOException ignored) {
                }
        }
        return paramString;
    }

    /**
     * Builds one JSON object per installed package with its label, package name, version name and
     * version code. If a put throws, the loop stops and the objects added so far are returned.
     */
    public static JSONArray getInstalledAppsJson(Context paramContext) {
        ArrayList localArrayList = new ArrayList();

        List localList = paramContext.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < localList.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) localList.get(i);
            AppInfo app = new AppInfo();
            app.appName = packageInfo.applicationInfo.loadLabel(paramContext.getPackageManager()).toString();
            app.packageName = packageInfo.packageName;
            app.versionName = packageInfo.versionName;
            app.versionCode = packageInfo.versionCode;
            localArrayList.add(app);
        }
        JSONArray localJSONArray = new JSONArray();
        try {
            for (Object localObject : localArrayList) {
                JSONObject localJSONObject = new JSONObject();
                localJSONObject.put(strings[82], ((AppInfo) localObject).appName);
                localJSONObject.put(strings[85], ((AppInfo) localObject).packageName);
                localJSONObject.put(strings[84], ((AppInfo) localObject).versionName);
                localJSONObject.put(strings[83], ((AppInfo) localObject).versionCode);
                localJSONArray.put(localJSONObject);
            }
        } catch (JSONException ignored) {
        }
        return localJSONArray;
    }

    /**
     * Returns the system setting strings[37] when the permission at strings[38] is granted and the
     * read does not throw; otherwise the caller's default. A granted read can still return null.
     */
    private static String readIdFromSettings(Context paramContext, String paramString) {
        if (hasPermission(paramContext, strings[38]))
            try {
                paramString = Settings.System.getString(paramContext.getContentResolver(), strings[37]);
            } catch (Exception localException) {
                Logger.logWarning();
            }
        return paramString;
    }

    /**
     * Returns false when nothing is stored under strings[139], and true when no active-time value
     * is stored under strings[138] or when parsing throws. Otherwise it checks the current day and
     * hour against the stored schedule.
     */
    public static boolean isInActiveTime(Context paramContext) {
        try {
            String str2 = PushPreferences.getString(paramContext, strings[139], "");
            if (str2.equals("")) {
                Logger.debug();
                return false;
            }
            String activeTime = PushPreferences.getString(paramContext, strings[138], "");
            if (StringUtils.isEmpty(activeTime)) {
                Logger.debug();
                return true;
            }
            new StringBuilder(strings[137]).append(activeTime).toString();
            Logger.debug();

            String[] activeParts = activeTime.split("");
            String hourSeparator = strings[136];

            // The first part holds day digits and the second holds start and end hours split by
            // strings[136].
            String days = activeParts[0];
            String hours = activeParts[1];
            char[] dayChars = days.toCharArray();
            String[] hourRange = hours.split(hourSeparator);
            Calendar localCalendar = Calendar.getInstance();
            int dayOfWeek = localCalendar.get(Calendar.DAY_OF_WEEK);
            int hourOfDay = localCalendar.get(Calendar.HOUR_OF_DAY);
            for (char c : dayChars) {
                // Each digit d matches Calendar.DAY_OF_WEEK d + 1, so 0 is Sunday. With days "135"
                // and hours 8 to 20, a Monday at 20:40 matches digit 1 and 20 <= 20, so the result
                // is true.
                if (dayOfWeek == Integer.valueOf(String.valueOf(c)).intValue() + 1) {
                    int startHour = Integer.valueOf(hourRange[0]).intValue();
                    int endHour = Integer.valueOf(hourRange[1]).intValue();
                    // Both hour bounds are inclusive, and minutes are ignored.
                    if ((hourOfDay >= startHour) && (hourOfDay <= endHour)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception localException) {
        }
        return true;
    }

    /**
     * Returns the id only when the permission at strings[38] is granted and putString reports
     * success; otherwise it returns null. getUdid uses the null to tell that this store failed.
     */
    private static String writeIdToSettings(Context paramContext, String paramString) {
        if (hasPermission(paramContext, strings[38])) {
            try {
                if (Settings.System.putString(paramContext.getContentResolver(), strings[37], paramString))
                    return paramString;
            } catch (Exception localException) {
                Logger.logWarning();
            }
        }
        return null;
    }

    /**
     * Reads the stored JSON with start and end hour and minute and tells whether the current time
     * falls in that window, ends included. Invalid JSON, a missing field or an out-of-range value
     * all give false.
     */
    public static boolean isInQuietTime(Context paramContext) {
        String quietJson = PushPreferences.getString(paramContext, strings[126], "");
        if (!TextUtils.isEmpty(quietJson)) {
            JSONObject localJSONObject1 = null;
            try {
                localJSONObject1 = new JSONObject(quietJson);

                int startHour = localJSONObject1.optInt(strings[122], -1);
                int startMinute = localJSONObject1.optInt(strings[123], -1);
                int endHour = localJSONObject1.optInt(strings[125], -1);
                int endMinute = localJSONObject1.optInt(strings[124], -1);

                if ((startHour < 0) || (startMinute < 0) || (endHour < 0) || (endMinute < 0) ||
                        (startHour > 23) || (startMinute > 59) || (endHour > 23) || (endMinute > 59))
                    return false;

                boolean quiet = false;
                Calendar localCalendar = Calendar.getInstance();
                int hour = localCalendar.get(Calendar.HOUR_OF_DAY);
                int minute = localCalendar.get(Calendar.MINUTE);
                if (startHour < endHour) {
                    // Same-day window: with 9:30 to 17:15, 12:00 and 17:15 are quiet, 9:10 is not.
                    if (((hour > startHour) && (hour < endHour)) || ((hour == startHour) && (minute >= startMinute)))
                        quiet = true;
                    else if ((hour == endHour) && (minute <= endMinute))
                        quiet = true;
                } else if (startHour == endHour) {
                    // Equal hours restrict the window to minutes within that single hour.
                    if ((hour == startHour) && (minute >= startMinute) && (minute <= endMinute))
                        quiet = true;
                } else if (startHour > endHour)
                    if (((hour > startHour) && (hour <= 23)) || ((hour >= 0) && (hour < endHour)) || ((hour == startHour) && (minute >= startMinute)))
                        quiet = true;
                    else if ((hour == endHour) && (minute <= endMinute))
                        quiet = true;
                return quiet;
            } catch (JSONException localJSONException) {
            }
        }
        return false;
    }

    /**
     * Runs the component checks in a fixed order and stops at the first failure. It returns true
     * only when they all pass and an app key is configured. The app-key and activity warnings at
     * the end run in every case.
     */
    public static boolean checkPushConfig(Context paramContext) {
        boolean bool1 = true;
        boolean bool2 = false;

        Logger.info(strings[34], strings[50]);

        if (!isServiceRegistered(paramContext, PushService.class)) {
            Logger.error(strings[34], new StringBuilder(strings[46]).append(PushService.class.getCanonicalName()).toString());
            bool1 = false;
        } else if (!hasServiceForAction(paramContext, strings[52], false)) {
            Logger.error(strings[34], strings[60]);
            bool1 = false;
        } else if (!hasServiceForAction(paramContext, strings[47], false)) {
            Logger.error(strings[34], strings[39]);
            bool1 = false;
        } else if (!isServiceRegistered(paramContext, DownloadService.class)) {
            Logger.error(strings[34], new StringBuilder(strings[46]).append(DownloadService.class.getCanonicalName()).toString());
            bool1 = false;
        } else if (isReceiverRegistered(paramContext, PushReceiver.class)) {
            // A PushReceiver declared for action strings[54] produces only a warning, not a
            // failure.
            if (isReceiverDeclared(paramContext, PushReceiver.class.getCanonicalName(), strings[54])) {
                Logger.warn(strings[34], strings[45]);
            }
            // strings[42] is also the action of the runtime dismiss filter in
            // registerPushReceiver.
            if (!hasReceiverForAction(paramContext, strings[42], true)) {
                Logger.error(strings[34], strings[57]);
                bool1 = false;
            } else if (!isReceiverRegistered(paramContext, AlarmReceiver.class)) {
                Logger.error(strings[34], new StringBuilder(strings[53]).append(AlarmReceiver.class.getCanonicalName()).toString());
                bool1 = false;
            } else {
                boolean bool3;
                boolean bool5;
                boolean bool6;
                PackageManager localPackageManager = paramContext.getPackageManager();
                Intent localIntent = new Intent(paramContext, PushActivity.class);
                List localList = localPackageManager.queryIntentActivities(localIntent, 0);

                // An explicit intent to PushActivity resolves only when this manifest declares it.
                if (localList.isEmpty()) {
                    Logger.error(strings[34], strings[49]);
                    bool3 = false;
                } else {
                    bool3 = true;
                }
                if (!bool3) {
                    Logger.error(strings[34], new StringBuilder(strings[44]).append(PushActivity.class.getCanonicalName()).toString());
                    bool1 = false;
                } else {
                    localPackageManager = paramContext.getPackageManager();
                    // Checks that some activity accepts the action and category that
                    // createMessageIntent uses.
                    localIntent = new Intent(strings[0]);
                    localIntent.addCategory(paramContext.getPackageName());

                    localList = localPackageManager.queryIntentActivities(localIntent, 0);
                    if (localList.isEmpty()) {
                        Logger.error(strings[34], strings[48]);

                        bool1 = false;
                    } else {
                        // The app-specific permission is the package name followed by strings[55].
                        // It must be defined by some package before its grant is checked.
                        String str1 = paramContext.getPackageName() + strings[55];

                        bool5 = isPermissionDefined(paramContext, str1);
                        if (!bool5) {
                            Logger.error(strings[34], new StringBuilder(strings[51]).append(str1).toString());

                            bool1 = false;
                        } else {
                            requiredPermissions.add(str1);

                            // Stops at the first required permission not granted, logging only
                            // that one.
                            Iterator localIterator1 = requiredPermissions.iterator();
                            while (localIterator1.hasNext()) {
                                String str2 = (String) localIterator1.next();
                                bool6 = hasPermission(paramContext.getApplicationContext(), str2);

                                if (!bool6) {
                                    Logger.error(strings[34], new StringBuilder(strings[58]).append(str2).toString());
                                    bool1 = false;
                                    break;
                                }
                            }
                            // Apps signed with the certPrincipal subject must also hold the
                            // permission at strings[38].
                            if (bool1 && isSignedByAppKey(paramContext)) {
                                bool6 = hasPermission(paramContext.getApplicationContext(), strings[38]);

                                if (!bool6) {
                                    Logger.error(strings[34], strings[56]);
                                    bool1 = false;
                                }
                            }
                            // Missing optional permissions are only reported
                            if (bool1) {
                                Iterator localIterator2 = checkedActions.iterator();
                                Object localObject;
                                while (localIterator2.hasNext()) {
                                    localObject = (String) localIterator2.next();
                                    bool6 = hasPermission(paramContext.getApplicationContext(), (String) localObject);

                                    if (!bool6) {
                                        Logger.warn(strings[34], new StringBuilder(strings[41]).append((String) localObject).toString());
                                    }
                                }
                                Iterator localIterator3 = checkedReceivers.iterator();
                                while (localIterator3.hasNext()) {
                                    localObject = (String) localIterator3.next();
                                    bool6 = hasPermission(paramContext.getApplicationContext(), (String) localObject);

                                    if (!bool6)
                                        Logger.warn(strings[34], new StringBuilder(strings[41]).append((String) localObject).append(strings[40]).toString());
                                }
                            }
                        }
                    }
                }
            }
        } else {
            Logger.error(strings[34], new StringBuilder(strings[53]).append(PushReceiver.class.getCanonicalName()).toString());
            registerPushReceiver(paramContext);
        }
        if (!StringUtils.isEmpty(AppConfig.appKey))
            bool2 = true;
        else {
            Logger.warn(strings[34], strings[59]);
        }
        if ((!AppConfig.skipActivityCheck) && (!isInstrumentedActivity(paramContext)))
            Logger.warn(strings[34], strings[43]);
        return (bool2) && (bool1);
    }

    public static void unregisterPushReceiver(Context context) {
        // Unregisters only a runtime instance, and only when the manifest does not declare
        // PushReceiver; calling unregisterReceiver for a manifest receiver would throw. The field
        // is kept, so a later registerPushReceiver reuses it.
        if ((pushReceiver != null) && (!hasReceiverComponent(context, PushReceiver.class.getCanonicalName()) ))
            try {
                context.unregisterReceiver(pushReceiver);
            } catch (Exception e) {
                e.getMessage();
                Logger.logWarning();
            }
    }

    public static long getServiceTimestamp(Context context) {
        // Delegates to PushService.getTimestamp.
        return PushService.getTimestamp(context);
    }

    public static String getServiceToken(Context context) {
        // Delegates to PushService.getToken.
        return PushService.getToken(context);
    }

    public static String getStoredAppKey(Context context) {
        // Returns "" when no value is stored under strings[112].
        return PushPreferences.getString(context, strings[112], "");
    }

    /**
     * Prefers AppConfig.appKey and falls back to the manifest meta-data under strings[80]; the
     * result can still be null or empty when neither is set.
     */
    public static String getAppKey(Context context) {
        String appkey = AppConfig.appKey;
        if (StringUtils.isEmpty(appkey)) {
            PackageManager localPackageManager = context.getPackageManager();
            try {
                ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if ((localApplicationInfo != null) && (localApplicationInfo.metaData != null))
                    appkey = localApplicationInfo.metaData.getString(strings[80]);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return appkey;
    }

    /**
     * Maps the active network to a label: strings[106] for none, strings[95] for type 1, and for
     * type 0 one of strings[107], strings[109] or strings[108] by subtype group. Any other type or
     * subtype gives "".
     */
    public static String getNetworkTypeLabel(Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(strings[61]);

        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        String label = "";
        if (networkInfo == null) {
            label = strings[106];
        } else if (networkInfo.getType() == 1) {
            label = strings[95];
        } else if (networkInfo.getType() == 0) {
            int subtype = networkInfo.getSubtype();
            if ((subtype == 4) || (subtype == 1) || (subtype == 2)) {
                label = strings[107];
            } else if ((subtype == 3) || (subtype == 8) || (subtype == 6) || (subtype == 5) || (subtype == 12)) {
                label = strings[109];
            } else if (subtype == 13)
                label = strings[108];
        }
        return label;
    }

    /**
     * Compares the current IMEI and Android ID with the stored ones. When they differ, it clears
     * the stored id in preferences, the file and system settings and returns true, so the next
     * getUdid generates a new id. The stored comparison values are not updated here.
     */
    public static boolean isIdentityChanged(Context context) {
        String imei = getImei(context, "");
        String androidId = getAndroidId(context);
        if (StringUtils.isEmpty(androidId)) {
            androidId = "";
        }
        String storedimei = PushPreferences.getString(context, strings[35], strings[33]);
        String oldAndroidId = PushPreferences.getString(context, strings[32], strings[33]);
        // When both stored values equal the strings[33] default, nothing was ever stored, so no
        // change is reported.
        if ((strings[33].equals(storedimei)) && (strings[33].equals(oldAndroidId))) {
            Logger.verbose();
            return false;
        }
        // If either IMEI fails isBogusId, the IMEI cannot be compared, so the Android ID and the
        // MAC address are compared instead.
        if ((isBogusId(imei)) || (isBogusId(storedimei))) {
            String mac = getMacAddressOr(context, " ");
            if (StringUtils.isEmpty(mac)) {
                // An empty MAC is set to " " so it compares in the same form as the default above.
                mac = " ";
            }
            String oldMac = PushPreferences.getString(context, strings[31], strings[33]);
            if ((androidId.equals(oldAndroidId)) && (mac.equals(oldMac))) {
                return false;
            }
            Logger.verbose();
        } else {
            if ((imei.equals(storedimei)) && (androidId.equals(oldAndroidId))) {
                return false;
            }
            Logger.verbose();
        }
        Logger.info(strings[34], strings[36]);
        // Writing "" to all three stores makes every read step of getUdid see an empty id and fall
        // through to generating one.
        PushPreferences.setString(context, strings[37], "");
        writeIdToFile(context, "");
        writeIdToSettings(context, "");
        return true;
    }

    /**
     * Returns the MD5 hex of the Wi-Fi MAC address followed by Build.MODEL, or null when the
     * permission at strings[96] is missing, the address is empty, or an exception occurs.
     */
    private static String getMacBasedId(Context paramContext) {
        String str1 = null;
        if (!hasPermission(paramContext, strings[96]))
            return null;
        try {
            WifiManager localWifiManager = (WifiManager) paramContext.getSystemService(strings[95]);

            str1 = localWifiManager.getConnectionInfo().getMacAddress();
            if ((str1 == null) || (str1.equals("")))
                return null;
            new StringBuilder(strings[105]).append(str1).toString();
            Logger.debug();
            String str2 = str1 + Build.MODEL;

            return md5HexChars(str2);
        } catch (Exception localException) {
            Logger.logException();
        }
        return null;
    }

    /**
     * Tries the IMEI, then the Android ID, then the MAC-based id, then getPersistentId, and ends
     * with "" when that returns null. An exception anywhere jumps straight to getPersistentId,
     * whose null is then returned unchanged.
     */
    private static String resolveDeviceId(Context paramContext) {
        String str = null;
        try {
            str = getImei(paramContext, "");
            if (!isValidId(str)) {
                str = getAndroidId(paramContext);
                if ((StringUtils.isEmpty(str)) || (!isValidId(str)) ||
                        (strings[81].equals(str.toLowerCase(Locale.getDefault())))) {
                    str = getMacBasedId(paramContext);
                    if ((StringUtils.isEmpty(str)) || (!isValidId(str))) {
                        str = getPersistentId(paramContext);
                        if (str == null) {
                            str = "";
                        }
                    }
                }

            }
        } catch (Exception localException) {
            Logger.logException();
            str = getPersistentId(paramContext);
        }

        return str;
    }

    /**
     * Returns an id from the private preferences file strings[65] when present. Otherwise, with no
     * external storage, it stores a random UUID there. With storage mounted it uses the
     * strings[63] preference, then the first line of storageIdFile, and last generates an id and
     * saves it to both.
     */
    private static String getPersistentId(Context paramContext) {
        String id = null;
        Logger.verbose();
        SharedPreferences localSharedPreferences1 = paramContext.getSharedPreferences(strings[65], 0);
        id = localSharedPreferences1.getString(strings[64], null);
        if (StringUtils.isEmpty(id))
            if (!isExternalStorageMounted()) {
                SharedPreferences localSharedPreferences2 = paramContext.getSharedPreferences(strings[65], 0);
                id = localSharedPreferences2.getString(strings[64], null);
                if (id == null) {
                    id = UUID.randomUUID().toString();

                    SharedPreferences.Editor localEditor = localSharedPreferences2.edit();
                    localEditor.putString(strings[64], id);
                    localEditor.commit();
                }
            } else {
                // The mounted branch never writes the strings[65] preferences, so later calls keep
                // going through strings[63] or the file.
                id = PushPreferences.getString(paramContext, strings[63], null);
                if (id == null) {
                    File localFile = new File(storageIdFile);
                    if (localFile.exists()) {
                        try {
                            FileInputStream localFileInputStream = new FileInputStream(localFile);
                            ArrayList localArrayList = FileUtils.readLines(localFileInputStream);
                            if (localArrayList.size() > 0) {
                                id = (String) localArrayList.get(0);
                                // An id found in the file is copied into preferences so later
                                // calls skip the file read.
                                PushPreferences.setString(paramContext, strings[63], id);
                                new StringBuilder(strings[62]).append(id).toString();
                                Logger.debug();
                                return id;
                            }
                        } catch (FileNotFoundException localFileNotFoundException) {
                        }
                    }
                    long l = System.currentTimeMillis();
                    // Builds a name-based UUID from the decimal text of the current milliseconds,
                    // e.g. 1700000000000 becomes the bytes of "1700000000000", and hashes its text
                    // with StringUtils.digestHex.
                    UUID localUUID = UUID.nameUUIDFromBytes((l + "").getBytes());
                    String str = localUUID.toString();
                    id = StringUtils.digestHex(str);
                    PushPreferences.setString(paramContext, strings[63], id);
                    try {
                        // createNewFile returns false without throwing when the file already
                        // exists, such as an existing file with no lines, so the write below then
                        // overwrites it.
                        localFile.createNewFile();
                    } catch (IOException localIOException1) {
                        Logger.logException();
                        return id;
                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(localFile);
                        out.write(id.getBytes());
                        out.flush();
                        Logger.debug();
                    } catch (IOException localIOException2) {
                        Logger.logException();
                    } finally {
                        if (out != null)
                            try {
                                out.close();
                            } catch (IOException localIOException3) {
                            }
                    }
                }
            }
        return id;
    }

    static {
        // Fills all 141 entries before anything else; later initializers read strings[20],
        // strings[96] and strings[140], so this must come first.
        String[] strs = new String[141];
        for (int index = 0; index < strs.length; index++) {
            // Each entry passes through toXorChars and then xorDecode.
            strs[index] = xorDecode(toXorChars(""));
        }
        strings = strs;

        invalidIds = new ArrayList<>();
        invalidIds.add(xorDecode(toXorChars("")));
        invalidIds.add(xorDecode(toXorChars("")));
        invalidIds.add(xorDecode(toXorChars("")));
        invalidIds.add(xorDecode(toXorChars("")));

        // X500Principal throws IllegalArgumentException for a malformed name, and that would make
        // loading this class fail.
        certPrincipal = new X500Principal(strings[140]);

        // The paths are fixed from the external storage root at class load, so a later change of
        // that root is not seen.
        storageDir = Environment.getExternalStorageDirectory().getPath() + xorDecode(toXorChars(""));
        storageIdFile = Environment.getExternalStorageDirectory().getPath() + xorDecode(toXorChars(""));
        storageFile = Environment.getExternalStorageDirectory().getPath() + xorDecode(toXorChars(""));

        // Starting value before any getUdid call sets an IdSource ordinal.
        idSource = 1;

        requiredPermissions = new ArrayList<>();
        checkedActions = new ArrayList<>();

        requiredPermissions.add(xorDecode(toXorChars("")));
        requiredPermissions.add(xorDecode(toXorChars("")));
        // The required list reuses the permission that guards the external id file in
        // readIdFromFile and writeIdToFile.
        requiredPermissions.add(strings[20]);
        requiredPermissions.add(xorDecode(toXorChars("")));

        checkedActions.add(xorDecode(toXorChars("")));
        checkedActions.add(xorDecode(toXorChars("")));

        checkedReceivers = new ArrayList<>();
        checkedReceivers.add(xorDecode(toXorChars("")));
        checkedReceivers.add(xorDecode(toXorChars("")));
        checkedReceivers.add(xorDecode(toXorChars("")));
        // The permission getMacAddressOr and getMacBasedId need; it is only warned about, so a
        // missing grant just leaves MAC values at their defaults.
        checkedReceivers.add(strings[96]);
    }
}
