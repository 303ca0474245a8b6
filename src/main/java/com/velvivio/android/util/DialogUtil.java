/*
 * Shows a confirmation dialog where only the positive button reports back to the caller.
 */
package com.velvivio.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {

    public interface OnConfirmListener {
        void doSomething_ChickOK();
    }

    /**
     * 确认框：确定时回调，取消时关闭
     */
    public static void showConfirmDialog(Activity activity, String title, String msg, final OnConfirmListener listener) {
        // Shown immediately with no reference kept, so the caller cannot close it; the listener
        // must not be null, because OK calls it without a check.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doSomething_ChickOK();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
