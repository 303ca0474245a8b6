/*
 * Call from onKeyDown; any other key returns false so the activity handles it normally.
 */
package com.velvivio.android.app;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出：第一次提示，2 秒内再按一次关闭 Activity
 */
public class DoubleBackExitHelper {

    private static final long INTERVAL = 2000;

    private final Activity activity;
    /**
     * -1 means no earlier press has been recorded.
     */
    private long lastBackTime = -1;

    public DoubleBackExitHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Uptime ignores wall-clock changes. Example: presses at 10000 and 11500 ms differ by
        // 1500, under 2000, so the activity finishes.
        long now = SystemClock.uptimeMillis();
        if (lastBackTime >= 0 && now - lastBackTime < INTERVAL) {
            activity.finish();
        } else {
            lastBackTime = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
