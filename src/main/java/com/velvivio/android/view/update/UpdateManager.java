/*
 * Compares the server's version code with the installed one and, if it is newer, asks the user
 * before downloading. The download runs on a new thread that writes to saveDir plus a fixed file
 * name and posts percent progress to a dialog through a main-thread handler. On success it hands
 * the file to the system installer; on an IOException it shows a failure toast.
 */
package com.velvivio.android.view.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：服务器版本号大于本应用的 versionCode 时询问，确认后下载 APK 到 saveDir 并交给系统安装
 */
public class UpdateManager {

    private static final String APK_NAME = "zwlapp-release.apk";

    private final Context context;
    private final String apkUrl;
    /**
     * Joined to the file name with no separator, so it must end with one, as a directory path
     * ending in a slash does.
     */
    private final String saveDir;

    public UpdateManager(Context context, String apkUrl, String saveDir) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.saveDir = saveDir;
    }

    /**
     * @param showLatest 已是最新版本时是否提示
     * @param cancelable false 时没有 "以后再说"，对话框也不能取消
     */
    public void checkUpdate(int serverVersionCode, boolean showLatest, boolean cancelable, String descr) {
        // If the installed version cannot be read it counts as 0, so any positive server code
        // prompts.
        if (serverVersionCode > getVersionCode()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("发现新版本")
                    .setMessage(descr)
                    .setCancelable(cancelable)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    });
            if (cancelable) {
                builder.setNegativeButton("以后再说", null);
            }
            builder.show();
        } else if (showLatest) {
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void download() {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The download cannot be cancelled; the dialog closes only when the thread posts its
        // result.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Worker threads may not touch views, so every UI change is posted to the main thread
        // through this handler.
        final Handler handler = new Handler(Looper.getMainLooper());
        final File apk = new File(saveDir + APK_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    // An unknown length is -1, and progress then stays at 0 for the whole
                    // download.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Example: 500000 of 2000000 bytes gives 500000 * 100 / 2000000 = 25; long
                        // math keeps done * 100 from overflowing an int.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the whole percent changes, so about a hundred updates at
                        // most reach the main thread.
                        if (progress == shown) {
                            continue;
                        }
                        shown = progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setProgress(progress);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    ok = true;
                } catch (IOException e) {
                }
                // Copied into a final variable so the posted runnable can read it.
                final boolean downloaded = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (downloaded) {
                            install(apk);
                        } else {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The context may not be an activity, and starting an activity from a non-activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
