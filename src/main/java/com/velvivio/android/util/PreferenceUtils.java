/*
 * Reads and writes string values in a named private SharedPreferences file.
 */
package com.velvivio.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceUtils {

    public static String getPreference(Context context, String file, String key) {
        // Returns null when the key is absent.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * 保存多个值，值为 null 的键被删除
     */
    public static void putPreferences(Context context, String file, Map<String, String> preferences) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : preferences.entrySet()) {
            if (entry.getValue() == null) {
                editor.remove(entry.getKey());
            } else {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        // All the changes go out in one apply, which updates memory at once and writes to disk in
        // the background.
        editor.apply();
    }
}
