/*
 * Empties the app's cache directories. clearAllCache always clears the internal cache, and clears
 * the external one only while external storage is mounted, each through the recursive deleteDir.
 */
package com.zallebex.android.application.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's caches.
 */
public class DataCleanManager {

    /**
     * 清除内部缓存和（已挂载时）外部缓存目录里的所有文件
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes what the directory holds, keeping the directory itself.
     */
    private static void deleteDir(File dir) {
        // getExternalCacheDir can return null, so null and non-directories stop here.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are emptied first because File.delete removes a directory only when it
                // is empty; a failed delete is ignored.
                deleteDir(file);
            }
            file.delete();
        }
    }
}
