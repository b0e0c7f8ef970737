/*
 * Static helpers for an Android app: a network check, keyboard control, dialing, clipboard copy,
 * navigation to the login or splash screen, directory sizes, number parsing, Chinese mobile number
 * checks and pinyin initials. The methods are mostly independent. isValidMobile builds on
 * matchesPattern and isPhoneNumber. getPinyinInitial relies on a pinyin format that the static
 * initializer configures once when the class loads. Several helpers catch their own exceptions and
 * fall back to false, zero or an empty string instead of throwing.
 */
package com.zalremex.chejia.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.zalremex.socket.ConnectionState;
import com.zalremex.chejia.activity.LoginActivity;
import com.zalremex.chejia.activity.SplashActivity;
import com.zalremex.chejia.view.ToastPopup;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * Returns true only when an active network is both available and connected. Only in that
     * failing case does it also mark ConnectionState as disconnected; a null context or a missing
     * service returns false without that side effect.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo activenetInfo = connectivity.getActiveNetworkInfo();
            if ((activenetInfo != null) && (activenetInfo.isAvailable())
                    && (activenetInfo.isConnected())) {
                return true;
            } else {
                ConnectionState.markDisconnected();
                return false;
            }
        }
    }

    /**
     * When nothing has focus, getCurrentFocus returns null and the resulting exception is
     * swallowed, so the call does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {// 隐藏键盘
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. A null
     * number, or no app able to handle the intent, is caught and printed.
     */
    public static void dialPhone(Context context, String phoneNO) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + phoneNO.replaceAll("", "")));
            context.startActivity(intent);
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts null. A close failure is printed rather than rethrown, so callers can use this
     * inside finally blocks.
     */
    public static void closeQuietly(Closeable stream) {
        try {
            if (stream != null)
                stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Seconds since the epoch, narrowed to int; once the count passes 2147483647 the cast wraps to
     * a negative value.
     */
    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static void copyToClipboard(Activity activity, String content) {
        // Below API 11 only the older text clipboard exists, and that path trims the content. The
        // newer path stores it untrimmed and uses the same text as the clip label. A null content
        // throws before the toast.
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager cBoard = (android.text.ClipboardManager)
                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cBoard.setText(content.trim());
        } else {
            android.content.ClipboardManager cBoard = (android.content.ClipboardManager)
                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cBoard.setPrimaryClip(ClipData.newPlainText(content, content));
        }
        ToastPopup.showOnUiThread(activity, "已复制到剪切板");
    }

    /**
     * Shows the keyboard implicitly if it is hidden, otherwise hides it unless it was forced open.
     * A missing focused view is caught and printed.
     */
    public static void toggleKeyboard(Activity activity) {
        try {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds no task flags, unlike restartToSplash, so Android rejects this start from a
     * non-Activity context.
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns a byte count as a double, recursing into each subdirectory and printing each file's
     * name and size. A missing path prints a message and adds 0. Example: a folder holding files
     * of 100 and 250 bytes plus an empty subfolder returns 350.0.
     */
    public static double getDirectorySize(File f) {
        double size = 0;
        if (f.exists()) {
            if (!f.isFile()) {
                File flist[] = f.listFiles();
                for (File child : flist) {
                    size += getDirectorySize(child);
                }
            } else {
                size = f.length();
                System.out.println(f.getName() + " : " + size + "");
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }
        return size;
    }

    /**
     * Null, empty or unparseable text yields 0.0, so a real zero and bad input look the same;
     * "3.5" gives 3.5.
     */
    public static double parseDoubleSafe(String num) {
        double d = 0;
        try {
            d = Double.parseDouble(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * A cleaned value starting with 1 must be exactly 11 characters long. A leading 86 or +86 is
     * cut off and the remainder checked again. Any other start fails. Example: +86 followed by
     * 13800000000 matches neither 1 nor 86, so the +86 branch strips three characters and the
     * 11-character rest passes.
     */
    public static boolean isPhoneNumber(String mobileNo) {
        if (!TextUtils.isEmpty(mobileNo)) {
            String mm = mobileNo.replaceAll("", "");
            if (mm.startsWith("1")) {
                return mm.length() == 11;
            } else if(mm.startsWith("86")) {
                return isPhoneNumber(mm.substring(2));
            } else if (mm.startsWith("+86")) {
                return isPhoneNumber(mm.substring(3));
            }
        }
        return false;
    }

    /**
     * Null, or a string of two or fewer characters, is returned unchanged.
     */
    public static String trimTrailingChar(String value) {
        if (!TextUtils.isEmpty(value) && value.length() > 2)
            if (value.endsWith(""))
                value = value.substring(0, value.length() - 1);
        return value;
    }

    /**
     * Builds a launcher-style intent so the splash screen opens as the app entry. NEW_TASK lets
     * any Context start it, and RESET_TASK_IF_NEEDED resets an existing task when it is brought
     * forward.
     */
    public static void restartToSplash(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Cuts a leading 86 only once, and leaves a +86 prefix alone, unlike isPhoneNumber. num must
     * not be null.
     */
    public static String removeCountryCode(String num) {
        String mobileNo = num.replaceAll("", "");
        if (mobileNo.startsWith("86")) {
            return mobileNo.substring(2).replaceAll("", "");
        } else {
            return mobileNo;
        }

    }

    /**
     * Only text accepted by matchesPattern is checked further. A start of 13, 14, 15, 17 or 18
     * passes at up to 11 characters. A leading 86 hands the rest to isPhoneNumber. Anything else
     * passes only when it is exactly "1".
     */
    public static boolean isValidMobile(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            String mm = mobile.replaceAll("", "");
            if (matchesPattern(mm)) {
                if (mm.startsWith("13") || mm.startsWith("14")
                        || mm.startsWith("15") || mm.startsWith("18")
                        || mm.startsWith("17"))
                    return mm.length() <= 11;
                else if (mm.startsWith("86")) {
                    return isPhoneNumber(mm.substring(2));
                } else {
                    return mm.equals("1");
                }
            }
        }

        return false;
    }

    static boolean matchesPattern(String mm) {
        Pattern p = Pattern.compile("");
        return p.matcher(mm).matches();
    }

    /**
     * Shared pinyin format: lowercase, no tone marks, and ü written as v. The static block below
     * sets it once before any getPinyinInitial call can use it.
     */
    private static net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat pinyinFormat=new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
    static
    {
        pinyinFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
    }
    /**
     * A null or empty name gives an empty string. On the conversion path, only the first pinyin
     * reading of the leading character is used, and its first letter is returned uppercased. A
     * format exception is printed and an empty string returned.
     */
    public static String getPinyinInitial(String name) {
        if(TextUtils.isEmpty(name))
        {
            return "";
        }
        else
        {
            String firstName=name.substring(0,1).toUpperCase();
            if(firstName.matches(""))
            {
            }
            else
            {
                if(firstName.matches(""))
                {
                    try {
                        return net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(firstName.toCharArray()[0],pinyinFormat)[0].substring(0,1).toUpperCase();
                    } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }
                }
                return "";
            }
            return firstName;
        }
    }
}
