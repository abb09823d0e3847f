/*
 * Empties the app's internal cache directory and, when external storage is mounted, the external
 * cache directory too, removing everything inside them while keeping the two directories
 * themselves.
 */
package com.pelmetro.uuapp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存
 */
public class CleanMessageUtil {

    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory; a null
     * directory or a null listing (a plain file or an unreadable directory) ends the recursion,
     * and failed deletes are ignored.
     */
    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteChildren(f);
            f.delete();
        }
    }
}
