/*
 * Formats the current moment as text with a pattern held in an encoded string, which the class
 * decodes once when it loads.
 */
package cn.jpush.android.cache;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {
    private static final String datePattern = decode("");
    public static String tag = decode("");

    // Strings are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the key picked by its index mod 5; index 6, for example,
        // uses 86. Applying the same XOR again restores the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        // intern() returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    public static String formatNow() {
        // A new formatter on each call means no formatter instance is shared between threads; the
        // default locale and time zone apply.
        return new SimpleDateFormat(datePattern).format(new Date());
    }
}
