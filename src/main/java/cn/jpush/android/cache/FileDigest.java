/*
 * Checks whether a file's content digest, written as lowercase hex, equals an expected string. The
 * file is streamed through a MessageDigest whose algorithm name comes from an encoded string.
 * verifyDigest passes when no digest is expected. It fails for a missing or zero-length file, or
 * when hashing fails or the digests differ.
 */
package cn.jpush.android.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileDigest {
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    public static boolean verifyDigest(String digest, File file) {
        new StringBuilder(strings[4]).append(digest).toString();
        Logger.debug();
        if (digest == null || "".equals(digest)) {
            new StringBuilder(strings[3]).append(digest).append(strings[2]).toString();
            Logger.debug();
            // Without an expected digest the file is not checked.
            return true;
        } else if (file.exists() && file.length() != 0) {
            String fileDigest = hexDigest(file);
            new StringBuilder(strings[1]).append(fileDigest).toString();
            Logger.debug();
            // The comparison is exact and case-sensitive, and hexDigest produces lowercase hex, so
            // an expected digest in uppercase does not match.
            if (fileDigest == null || "".equals(fileDigest) || !fileDigest.equals(digest)) {
                Logger.debug();
                return false;
            }
            Logger.debug();
            return true;
        } else {
            // When a digest is expected, a missing or empty file always fails.
            return false;
        }
    }

    /**
     * On a failed hash this returns an empty string, which verifyDigest counts as a mismatch.
     */
    private static String hexDigest(File file) {
        byte[] digest = digestFile(file);
        String digestStr = "";
        if (digest == null || digest.length <= 0) {
            return digestStr;
        }
        for (int i = 0; i < digest.length; i++) {
            // Adding 256 makes each byte three hex digits, and substring(1) drops the leading 1 to
            // zero-pad: 0x0A gives 266, "10a", "0a"; byte -1 gives 511, "1ff", "ff".
            digestStr = digestStr + Integer.toString((digest[i] & 0xff) + 256, 16).substring(1);
        }
        return digestStr;
    }

    /**
     * Returns null on any Exception, including an unknown algorithm name or an I/O error. Other
     * Throwables are rethrown after the stream is closed.
     */
    private static byte[] digestFile(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            MessageDigest messageDigest = MessageDigest.getInstance(strings[0]);
            int read;
            do {
                // read returns up to 1024 bytes, or -1 at the end; only positive counts are fed to
                // the digest.
                read = is.read(buffer);
                if (read > 0) {
                    messageDigest.update(buffer, 0, read);
                }
            } while (read != -1);
            if (is != null) {
                try {
                    // A failed close returns null even though every byte has already been hashed.
                    is.close();
                } catch (IOException e) {
                    Logger.error();
                    return null;
                }
            }
            return messageDigest.digest();
        } catch (Exception e2) {
            Logger.error();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e3) {
                    Logger.error();
                }
            }
            return null;
        } catch (Throwable th) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e4) {
                    Logger.error();
                    return null;
                }
            }
            throw th;
        }
    }
}
