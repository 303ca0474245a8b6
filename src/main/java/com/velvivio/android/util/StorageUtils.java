/*
 * Resolves the app cache directory path; the external cache is null when external storage is
 * unavailable, so the internal one is used instead.
 */
package com.velvivio.android.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * 缓存目录：有外部缓存目录时用它，否则用内部缓存目录
     */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
