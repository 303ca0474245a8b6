/*
 * Wraps the platform decoder; a path that cannot be decoded yields null.
 */
package com.velvivio.android.util;

import android.graphics.drawable.Drawable;

public class ImageUtils {

    /**
     * 从本地文件读取图片
     */
    public static Drawable loadDrawable(String path) {
        return Drawable.createFromPath(path);
    }
}
