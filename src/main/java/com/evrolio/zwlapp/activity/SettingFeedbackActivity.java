package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.util.StringUtil;

/**
 * 设置-意见反馈
 */
@ContentView(R.layout.activity_setting_feedback)
public class SettingFeedbackActivity extends BaseActivity {
    @ViewInject(R.id.setting_feedback_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.setting_feedback_content)
    private EditText setting_feedback_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
    }

    private void submit() {
        String content = setting_feedback_content.getText().toString();
        if (StringUtil.isBlank(content)) {
            UiUtil.showToast(this, "请输入反馈内容");
            setting_feedback_content.requestFocus();
        } else {
            HttpUtil.send(this, HttpUtil.URL_FEEDBACK_ADD, initHttpParam(new String[]{"content"}, new Object[]{content}), new HttpCallback() {
                @Override
                public void success(String result) {
                    UiUtil.showToast(SettingFeedbackActivity.this, "提交成功，感谢您的反馈");
                    finish();
                }
            }, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting_feedback, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_setting_feedback_submit) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }
}
