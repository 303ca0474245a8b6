package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.StringUtil;

/**
 * 注册
 */
@ContentView(R.layout.activity_user_register)
public class UserRegisterActivity extends BaseActivity {

    @ViewInject(R.id.user_register_toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.user_register_phone)
    private EditText user_register_phone;
    @ViewInject(R.id.user_register_code)
    private EditText user_register_code;
    @ViewInject(R.id.user_register_getcode)
    private TextView user_register_getcode;
    @ViewInject(R.id.user_register_password)
    private EditText user_register_password;
    @ViewInject(R.id.user_register_password2)
    private EditText user_register_password2;
    @ViewInject(R.id.user_register_type)
    private RadioGroup user_register_type;

    private long syms;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // 每秒一次，倒计时结束后恢复“获取验证码”
            if (syms > 0) {
                user_register_getcode.setText(syms + "s");
                handler.postDelayed(this, 1000);
                syms--;
            } else {
                user_register_getcode.setText(getString(R.string.getCode));
            }
        }
    };

    private void timeGoing() {
        syms = 60;
        user_register_getcode.setText(syms + "s");
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
    }

    @OnClick({R.id.user_register_getcode})
    public void user_register_getcode(View v) {
        // 倒计时中按钮文字不是“获取验证码”，点击无效
        if (getString(R.string.getCode).equals(user_register_getcode.getText().toString())) {
            String phone = user_register_phone.getText().toString();
            if (StringUtil.isBlank(phone)) {
                UiUtil.showToast(this, "请填写手机号");
            } else {
                timeGoing();
                HttpUtil.send(this, HttpUtil.URL_MESSAGESEND_REGISTER,
                        initHttpParam(new String[]{"phone"}, new Object[]{phone}), new HttpCallback() {
                            @Override
                            public void success(String result) {
                                UiUtil.showToast(UserRegisterActivity.this, "验证码发送成功");
                            }

                            @Override
                            public void error() {
                                // 发送失败，下一次计时即恢复按钮
                                syms = 0;
                            }
                        }, true);
            }
        }
    }

    @OnClick({R.id.user_register_agreement})
    public void user_register_agreement(View v) {
        UiUtil.toWebView(this, "免责协议", HttpUtil.URL_WEBVIEW_MZXY);
    }

    @OnClick({R.id.user_register_submit})
    public void user_register_submit(View v) {
        String phone = user_register_phone.getText().toString();
        String code = user_register_code.getText().toString();
        String password = user_register_password.getText().toString();
        String password2 = user_register_password2.getText().toString();

        // 自上而下检查，焦点移到第一个不合格的输入框
        if (StringUtil.isBlank(phone)) {
            UiUtil.showToast(this, "请输入手机号");
            user_register_phone.requestFocus();
        } else if (StringUtil.isBlank(code)) {
            UiUtil.showToast(this, "请输入验证码");
            user_register_code.requestFocus();
        } else if (StringUtil.isBlank(password)) {
            UiUtil.showToast(this, "请输入密码");
            user_register_password.requestFocus();
        } else if (StringUtil.isBlank(password2)) {
            UiUtil.showToast(this, "请再次输入密码");
            user_register_password2.requestFocus();
        } else if (!password.equals(password2)) {
            UiUtil.showToast(this, "两次输入的密码不一致");
            user_register_password.requestFocus();
        } else {
            String url = user_register_type.getCheckedRadioButtonId() == R.id.user_register_type_counselor
                    ? HttpUtil.URL_USER_REGISTER_COUNSELOR : HttpUtil.URL_USER_REGISTER_USER;
            HttpUtil.send(this, url, initHttpParam(new String[]{"phone", "verificationCode", "password"}, new Object[]{phone, code, password}), new HttpCallback() {
                @Override
                public void success(String result) {
                    User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                    application.initUser(user, true, true);
                    UiUtil.toMain(UserRegisterActivity.this);
                    finish();
                }
            }, true);
        }
    }

}
