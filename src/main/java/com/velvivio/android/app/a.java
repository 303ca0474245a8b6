package com.velvivio.android.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开着的 Activity 栈
 */
public class a {

    private static final a INSTANCE = new a();

    private final Stack<Activity> activities = new Stack<Activity>();

    public static a a() {
        return INSTANCE;
    }

    public void a(Activity activity) {
        activities.push(activity);
    }

    public void b(Activity activity) {
        activities.remove(activity);
    }
}
