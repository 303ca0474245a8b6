/*
 * Keeps a process-wide stack of open activities in an eagerly created singleton. add pushes on
 * top, and remove drops the first matching entry at any depth.
 */
package com.velvivio.android.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开着的 Activity 栈
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final Stack<Activity> activities = new Stack<Activity>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.push(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
