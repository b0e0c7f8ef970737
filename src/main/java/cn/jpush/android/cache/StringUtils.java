/*
 * Small string helpers: a blank test, null-safe equality, and a hex digest of a string's bytes.
 * The digest algorithm name and the HEX lookup table are masked constants decoded when the class
 * loads.
 */
package cn.jpush.android.cache;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils {

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty, so "  " gives true.
        return s == null || s.length() == 0 || s.trim().length() == 0;
    }

    public static boolean isEqual(String s, String other) {
        // Two nulls compare as unequal, as does a null against any string.
        return (s != null) && (other != null) ? s.equals(other) : false;
    }

    public static String digestHex(String s) {
        // Null or empty input returns null rather than an empty string; a whitespace-only string,
        // unlike in isEmpty, is still hashed.
        if (s != null && !"".equals(s))
            try {
                MessageDigest messagedigest = MessageDigest.getInstance(strings[0]);
                // getBytes uses the platform default charset, so non-ASCII text can hash
                // differently under different defaults.
                messagedigest.update(s.getBytes());
                byte digest[] = messagedigest.digest();
                if (digest == null) {
                    return "";
                } else {
                    StringBuffer stringbuffer = new StringBuffer(digest.length * 2);
                    for (int i = 0; i < digest.length; i++) {
                        // Emits the high nibble, then the low one; for byte 0xAB (-85), -85>>4 is
                        // -6, and masking with 0xf gives 10, then 0xB gives 11. The mask after the
                        // shift removes the sign extension so the index stays within 0 to 15.
                        stringbuffer.append(HEX.charAt(0xf & digest[i] >> 4)).append(HEX.charAt(digest[i] & 0xf));
                    }

                    return stringbuffer.toString();
                }
            } catch (NoSuchAlgorithmException noalgorithmexception) {
                return null;
            }
        else
            return null;
    }

    private static String HEX;

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
        // HEX is set from the decoded array, so it must come after the loop above.
        HEX = strings[1];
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
                    mask = 57;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }
}
