package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.setting_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.setting_logout)
    private Button setting_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 仅登录时显示退出登录
        setting_logout.setVisibility(application.getLoginUser() != null ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.setting_password)
    public void setting_password(View v) {
        UiUtil.toUserModifyPassword(this);
    }

    @OnClick(R.id.setting_feedback)
    public void setting_feedback(View v) {
        UiUtil.toSettingFeedback(this);
    }

    @OnClick(R.id.setting_about)
    public void setting_about(View v) {
        UiUtil.toWebView(this, "关于我们", HttpUtil.URL_WEBVIEW_ABOUT);
    }

    @OnClick(R.id.setting_logout)
    public void setting_logout(View v) {
        HttpUtil.send(this, HttpUtil.URL_USER_LOGOUT, null, new HttpCallback() {
            @Override
            public void success(String result) {
                application.logout(true);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.RELOAD_LOGIN, null));
                // 回到首页
                application.setMainCurrentIndex(1);
                UiUtil.toMain(SettingActivity.this);
                finish();
            }
        }, true);
    }
}
