// Stand-in for Umeng analytics' MobclickAgent: analytics are not sent; every call does nothing. (The SDK served on Maven
// Central, com.umeng.umsdk:analytics with :common, fails the JVM's bytecode verifier under Robolectric.)
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void setDebugMode(boolean enabled) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
