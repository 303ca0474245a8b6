package com.evrolio.zwlapp.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.MyConfig;
import com.evrolio.zwlapp.util.CommentUtil;
import com.umeng.analytics.MobclickAgent;
import com.velvivio.android.app.ActivityStack;
import com.velvivio.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for app activities. Views are injected, the activity is registered with ActivityStack for its
 * lifetime, and MobclickAgent calls are paired across resume and pause.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final String mUmengPageName = getClass().getName();
    public MyApplication application;

    /**
     * Builds request parameters from parallel arrays. Empty, null or differing-length arrays give
     * an empty map. A key failing CommonUtil.isNotEmpty is skipped, as is a null value, so no null entry is ever
     * added.
     */
    protected Map<String, Object> initHttpParam(String[] keys, Object[] values) {
        Map<String, Object> httpParams = new HashMap<String, Object>();
        if (keys != null && keys.length > 0 && values != null && values.length > 0 && keys.length == values.length) {
            for (int i = 0; i < keys.length; i++) {
                if (!CommonUtil.isNotEmpty(keys[i])) {
                    continue;
                } else if (values[i] != null) {
                    httpParams.put(keys[i], values[i]);
                }
            }
        }
        return httpParams;
    }

    protected void initToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Back navigation only finishes this activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // @ViewInject fields are filled here, so subclasses must call super.onCreate before using
        // them.
        ViewUtils.inject(this);
        MobclickAgent.setDebugMode(false);
        // Paired with ActivityStack.getInstance().remove(this) in onDestroy. Keep the two in step.
        ActivityStack.getInstance().add(this);
        application = (MyApplication) getApplication();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reverse of onResume's order: the name call is first here and last there.
        MobclickAgent.onPageEnd(mUmengPageName);
        MobclickAgent.onPause(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new EasyPermissions.PermissionCallbacks() {

            @Override
            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                //授权了权限
                MyConfig.log("授权了权限：" + perms.get(0) + "等");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                MyConfig.log("拒绝了权限：" + perms.get(0) + "等");
                //拒绝了权限
                if (EasyPermissions.somePermissionPermanentlyDenied(BaseActivity.this, perms)) {
                    new AppSettingsDialog.Builder(BaseActivity.this).build().show();
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mUmengPageName);
        MobclickAgent.onResume(this);
    }

    /**
     * PERMISSION_RECORD_AUDIO must be the request code passed below, so that this method runs again once the
     * microphone permission is granted.
     */
    @AfterPermissionGranted(CommentUtil.PERMISSION_RECORD_AUDIO)
    protected void requiresAudioPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //已经有了权限
            MyConfig.log("已经有发语音的权限了");
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    "发语音需要申请麦克风权限",
                    CommentUtil.PERMISSION_RECORD_AUDIO,
                    perms);
        }
    }
}
