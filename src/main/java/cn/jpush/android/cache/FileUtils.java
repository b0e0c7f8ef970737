/*
 * Reads and writes text and byte files and deletes file trees through static helpers that share
 * only the unmasked string table. Text written by writeStringFile is encoded with the same charset
 * entry that readLines decodes with, so either can read back what the other handles.
 * writeBytesFile first asks StorageDirs to build the external directory tree and passes
 * IOException to its caller, while readLines and writeStringFile log failures through Logger
 * instead of throwing.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FileUtils {

    /**
     * Unmasked once at class load; index 1 is the charset name, index 3 the message for a missing
     * Context, and indexes 2 and 0 frame the debug text in writeStringFile.
     */
    private final static String[] strings = {unmask(""), unmask(""), unmask(""), unmask("")};

    // Strings are kept XOR-masked with a five-step cycle and unmasked at class load
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The key depends on position modulo 5, so characters 0, 5, 10 use 75, characters 1,
            // 6, 11 use 97, and so on.
            switch (i % 5) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 22;
                    break;
            }
            // XOR is its own inverse, so one pass both masks and unmasks; e.g. 'A' (65) at
            // position 0 becomes 65 ^ 75 = 10.
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * Returns each non-blank line trimmed, in input order. If an exception occurs, the lines
     * collected so far are still returned, so an empty list can mean either no content or an
     * immediate failure.
     */
    public static ArrayList<String> readLines(InputStream inputStream) {
        InputStreamReader in = null;
        BufferedReader reader = null;
        ArrayList<String> lineList = new ArrayList<String>();
        try {
            in = new InputStreamReader(inputStream, strings[1]);
            reader = new BufferedReader(in, 2048);
            String text;
            while ((text = reader.readLine()) != null) {
                // Trimming comes before the emptiness check, so whitespace-only lines are dropped
                // too.
                text = text.trim();
                if (!"".equals(text)) {
                    lineList.add(text);
                }
            }
            in.close();
            reader.close();
        } catch (Exception e) {
            e.getMessage();
            Logger.logError();
        }
        return lineList;
    }

    /**
     * Deletes a path and, for a directory, everything beneath it depth first; a missing path does
     * nothing. Children go first because File.delete removes a directory only when it is empty.
     */
    public static void deleteFile(String param) {
        File file = new File(param);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                int length = files.length;
                for (int i = 0; i < length; i++) {
                    deleteFile(files[i].getAbsolutePath());
                    files[i].delete();
                }
            }
            file.delete();
        }
    }

    /**
     * Overwrites the file at path and returns true only after the bytes are written and flushed. A
     * null Context throws before anything else, and an empty path or content returns false without
     * touching disk.
     */
    public static boolean writeStringFile(String path, String content, Context context) {
        if (context == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        new StringBuilder(strings[2]).append(path).append(strings[0]).append(content).toString();
        Logger.logDebug();
        if (!TextUtils.isEmpty(path)) {
            try {
                if (TextUtils.isEmpty(content)) {
                    return false;
                } else {
                    File file = new File(path);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream stream = null;
                    try {
                        stream = new FileOutputStream(file);
                        stream.write(content.getBytes(strings[1]));
                        stream.flush();
                        return true;
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }
                    }
                }
            } catch (IOException e) {
                Logger.logWarning();
            }

        }
        return false;
    }

    /**
     * 写入字节数据到文件
     *
     * @param path    要写入的文件路径
     * @param content 要写入的数据
     * @return true || false
     * @throws IOException IO读写异常
     */
    public static boolean writeBytesFile(String path, byte[] content, Context context) throws IOException {
        // The external directory tree is created on every call, whatever path is, and this is the
        // only use of the Context.
        StorageDirs.createExternalDirs(context);
        // The path is checked first, so content is dereferenced only for a non-empty path;
        // zero-length content returns false.
        if (!TextUtils.isEmpty(path) && content.length > 0) {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                stream.write(content);
                stream.flush();
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
            // Unlike writeStringFile, IO errors reach the caller instead of becoming false.
            return true;
        }
        return false;
    }

    public static String getExtension(String str) {
        if (!StringUtils.isEmpty(str)) {
            int i = str.lastIndexOf("");
            int j = str.length();
            // i > 0 rejects both a missing match (-1) and a match at the first character, and i +
            // 1 != j rejects a match at the last character; the returned suffix includes the
            // matched text.
            if ((i > 0) && (i + 1 != j)) {
                return str.substring(i, str.length());
            }
        }
        return "";
    }

    public static String getFileName(String path) {
        if (!StringUtils.isEmpty(path)) {
            // When the search string is absent, lastIndexOf gives -1 and substring(0) returns the
            // whole path.
            int i = path.lastIndexOf("");
            return path.substring(i + 1, path.length());
        }
        return "";
    }

}
