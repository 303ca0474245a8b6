/*
 * Builds a rating dialog from a layout with the consultant's avatar, name and two buttons. The
 * dialog is created in the constructor and appears only when show() is called; each button first
 * dismisses it, then calls good() or bad() on the callback.
 */
package com.evrolio.zwlapp.ui.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.R;

/**
 * 评价咨询师：显示咨询师头像和姓名，“满意”“不满意”两个按钮，点击后回调并关闭
 */
public class AppraiseDialog {
    public interface AppraiseCallback {
        void good();

        void bad();
    }

    private AlertDialog dialog;

    public AppraiseDialog(Activity activity, String avatar, String name, final AppraiseCallback callback) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_appraise, null);
        MyApplication.getInstance().showImage((ImageView) view.findViewById(R.id.dialog_appraise_head), avatar, R.drawable.user_head_138);
        ((TextView) view.findViewById(R.id.dialog_appraise_name)).setText(name);
        // The dialog field is assigned before the click listeners exist, so any click reads an
        // already built dialog.
        dialog = new AlertDialog.Builder(activity).setTitle("评价咨询师").setView(view).create();
        view.findViewById(R.id.dialog_appraise_good).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback, so the callback runs with this dialog already
                // closed.
                dialog.dismiss();
                callback.good();
            }
        });
        view.findViewById(R.id.dialog_appraise_bad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.bad();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
