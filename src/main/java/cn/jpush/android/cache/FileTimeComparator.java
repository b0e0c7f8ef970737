package cn.jpush.android.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Newest file first, so that the last one is the oldest.
 */
public final class FileTimeComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        long ta = a.lastModified();
        long tb = b.lastModified();
        return ta > tb ? -1 : (ta < tb ? 1 : 0);
    }
}
