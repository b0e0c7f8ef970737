/*
 * Works out and creates the cache directories, on external storage when DeviceUtil reports it
 * mounted and under the internal files directory otherwise. getAppDirName chooses a per-device app
 * folder name once and keeps it in default SharedPreferences. createExternalDirs,
 * getExternalDataPath and getExternalCachePath build paths from that name, and the two getters
 * call createExternalDirs when their subfolder is missing. getDataDirPath prunes one internal
 * entry whenever more than ten exist, and cleanOldFiles removes files-directory entries whose
 * names match a pattern.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Pattern;

public final class StorageDirs {

    /**
     * Index 4 is the preferences key for the app folder, index 1 the parent of app folders,
     * indexes 0 and 5 the data and cache subfolders, and index 6 the regex used by cleanOldFiles.
     */
    private final static String[] strings = {unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask("")};
    /**
     * Wrapped in separators so it can be appended directly to getFilesDir() in the internal branch
     * of getDataDirPath.
     */
    public static final String rootPath = File.separator + unmask("") + File.separator;

    // Strings are kept XOR-masked with a five-step cycle and unmasked at class load
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Same scheme as in FileUtils but with its own five keys, so a string masked for one
            // class does not unmask correctly in the other.
            switch (i % 5) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        return new String(chars).intern();
    }

    public static String createSubDir(Context context, String name) {
        String path = context.getFilesDir() + "" + name;
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates one level only, and the returned path does not reveal whether creation
            // succeeded.
            dir.mkdir();
        }

        return path + "";
    }

    private static String appendSeparator(String path) {
        String result = path;
        if (TextUtils.isEmpty(path)) {
            result = "";
        } else {
            // Adds a trailing separator unless the last separator is at index 0, so "/storage"
            // becomes "/storage/" while "/" stays as it is; null or empty input gives an empty
            // result.
            if (path.lastIndexOf(File.separator) != 0) {
                result = path + File.separator;
            }
        }

        return result;
    }

    /**
     * Creates, if absent, the app folder and three children: the strings[0] and strings[5]
     * subfolders and one named after the package. mkdirs also creates missing parents, and the
     * paths are plain concatenations, so appDir itself must begin with any separator that is
     * needed.
     */
    public static void createExternalDirs(Context context) {
        if (DeviceUtil.isExternalStorageMounted()) {
            String appDir = getAppDirName(context);
            String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(storageRoot + appDir);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }

            dir = new File(storageRoot + appDir + strings[0]);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }

            dir = new File(storageRoot + appDir + strings[5]);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }

            dir = new File(storageRoot + appDir + File.separator + context.getPackageName());
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        } else {
            // Without mounted external storage nothing is created, and the directories are not
            // rebuilt until a later call.
            Logger.logError();
        }

    }

    /**
     * Returns whether the target itself was removed; the results of child deletions are ignored,
     * and a missing target or any exception gives false.
     */
    private static boolean deleteRecursive(File target) {
        boolean result = false;
        try {
            if (target.exists())
                if (target.isFile()) {
                    result = target.delete();
                } else {
                    String[] names = target.list();
                    int len = names.length;
                    for (int i = 0; i < len; i++) {
                        File file = new File(target, names[i]);
                        if (file.isDirectory()) {
                            deleteRecursive(file);
                        } else {
                            file.delete();
                        }
                    }
                    result = target.delete();
                }
        } catch (Exception e) {
            Logger.logError();
        }
        return result;
    }

    public static String getExternalDataPath(Context context) {
        String result = "";
        if (DeviceUtil.isExternalStorageMounted()) {
            // Unlike createExternalDirs, this puts appendSeparator between the storage root and
            // the app folder name.
            String dataDir = appendSeparator(Environment.getExternalStorageDirectory().getAbsolutePath()) + getAppDirName(context);
            dataDir += strings[0];
            File dir = new File(dataDir);
            if (!dir.isDirectory()) {
                createExternalDirs(context);
            }

            // The result always ends with a separator; it is empty when external storage is not
            // mounted.
            result = dataDir + File.separator;
        }

        return result;
    }

    public static String getDataDirPath(Context context, String flag) {
        String result;
        if (DeviceUtil.isExternalStorageMounted()) {
            // External layout is the storage root, the strings[1] parent, the package name and
            // then flag, ending with a separator.
            result = Environment.getExternalStorageDirectory().getAbsolutePath() + strings[1] + context.getPackageName() + File.separator + flag + File.separator;
            File file = new File(result);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            String dirPath = context.getFilesDir() + rootPath;
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                int count = files.length;
                // Pruning runs only when more than ten entries exist; e.g. with 11 it sorts them
                // with FileTimeComparator and deletes the last one, so at most one entry goes per
                // call.
                if (count > 10) {
                    Arrays.sort(files, new FileTimeComparator());
                    deleteRecursive(files[files.length - 1]);
                }
            }

            // This runs after pruning, so a flag folder removed just above is recreated empty
            // here.
            dirPath = context.getFilesDir() + rootPath + flag;
            dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            result = dirPath + "";
        }

        return result;
    }

    public static String getExternalCachePath(Context context) {
        String result = "";
        if (DeviceUtil.isExternalStorageMounted()) {
            String cacheDir = appendSeparator(Environment.getExternalStorageDirectory().getAbsolutePath()) + getAppDirName(context);
            // Same construction as getExternalDataPath but for the strings[5] subfolder, and no
            // trailing separator is appended.
            cacheDir += strings[5];
            File dir = new File(cacheDir);
            if (!dir.isDirectory()) {
                createExternalDirs(context);
            }

            result = cacheDir + "";
        }

        return result;
    }

    public static void cleanOldFiles(Context context) {
        File[] files = context.getFilesDir().listFiles();

        // Only the top level is scanned, and a matching directory is deleted whole through
        // FileUtils.deleteFile.
        for (File file : files) {
            String name = file.getName();
            boolean matches = false;
            if (!TextUtils.isEmpty(name)) {
                // The pattern is recompiled for every entry; entries with empty names never match.
                matches = Pattern.compile(strings[6]).matcher(name).matches();
            }

            if (matches) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
        }

    }

    /**
     * Returns the stored app folder name or chooses and stores one. Any folder later created at
     * this name is what createExternalDirs and the path getters use, so the choice must stay
     * stable.
     */
    private static String getAppDirName(Context ctx) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String appDir = preferences.getString(strings[4], "");

        if (TextUtils.isEmpty(appDir)) {
            String cacheRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            String pathDir = strings[1];
            String apps = cacheRoot + pathDir;
            File cacheFile = new File(apps);

            if (cacheFile.exists()) {
                ArrayList<String> dirArray = new ArrayList<String>();
                File[] dirList = cacheFile.listFiles();

                for (File f : dirList) {
                    if (f.isDirectory()) {
                        dirArray.add(f.getName());
                        new StringBuilder(strings[3]).append(f.getName()).toString();
                        Logger.logDebug();
                    }
                }

                int listSize = dirArray.size();
                if (listSize > 0) {
                    // The middle subdirectory in listing order is reused, e.g. with 5 entries
                    // index 5 / 2 = 2; listFiles guarantees no order, so the pick can differ
                    // between devices.
                    appDir = pathDir + dirArray.get(listSize / 2);
                } else {
                    // A new name uses the first five characters of a random UUID, e.g. "3f2a9"
                    // from "3f2a9c1e-...".
                    appDir = pathDir + UUID.randomUUID().toString().substring(0, 5);
                }
            } else {
                // Only the parent is created here; the new app folder itself is left for
                // createExternalDirs.
                cacheFile.mkdirs();
                appDir = pathDir + UUID.randomUUID().toString().substring(0, 5);
            }
            new StringBuilder(strings[2]).append(appDir).toString();
            Logger.logInfo();
            // commit writes synchronously, so later calls, including after a restart, read back
            // the same name.
            preferences.edit().putString(strings[4], appDir).commit();
        }
        return appDir;
    }

}
