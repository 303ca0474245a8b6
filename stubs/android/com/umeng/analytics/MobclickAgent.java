// Stand-in for Umeng analytics' MobclickAgent (a service no registry serves): analytics are not sent; every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void a(boolean enabled) {
    }

    public static void a(String pageName) {
    }

    public static void b(String pageName) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
