/*
 * Runs the login screen, which takes a phone number, a password and a "remember" checkbox.
 * Submitting checks both text fields in order and shows a dialog for the first empty one; only
 * when both are filled is the login request sent. On success the returned JSON becomes a User,
 * which is stored in the application with the checkbox value before the main screen opens. Because
 * onStart closes this screen whenever a user is already logged in, returning here after logging in
 * or registering dismisses it. The toolbar's register item opens registration, and the forget link
 * opens password recovery.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.CommonUtil;

@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends BaseActivity {
    @ViewInject(R.id.user_login_username)
    private EditText user_login_username;
    @ViewInject(R.id.user_login_password)
    private EditText user_login_password;
    @ViewInject(R.id.user_login_remember)
    private CheckBox user_login_remember;
    @ViewInject(R.id.user_login_toolbar)
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu item Menu.FIRST is the register entry. onOptionsItemSelected matches on this same id, so
        // change both together.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "注册").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the register id is handled here; any other item, such as the toolbar's home button,
        // is left to the base class.
        if (item.getItemId() == Menu.FIRST) {
            UiUtil.toUserRegister(UserLoginActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This runs each time the screen becomes visible, not just on creation, so a login completed
     * elsewhere also closes this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (application.getLoginUser() != null) {
            this.finish();
        }
    }

    @OnClick(R.id.user_login_forget)
    public void user_login_forget(View v) {
        UiUtil.toUserForgetPassword(this);
    }

    @OnClick(R.id.user_login_submit)
    public void user_login_submit(View v) {
        // These are final for capture by the anonymous callback, which reads only remember;
        // password is used before the request and can stay non-final.
        final String phone = user_login_username.getText().toString();
        String password = user_login_password.getText().toString();
        final boolean remember = user_login_remember.isChecked();

        // Only the first empty field triggers a dialog, so an empty phone and an empty password
        // show just the phone message. Pressing OK moves focus to that field, and cancel leaves
        // focus where it was.
        if (CommonUtil.isEmpty(phone)) {
            UiUtil.showDialog(this, "请输入手机号", new UiUtil.DialogCallback() {
                @Override
                public void cancel() {

                }

                @Override
                public void ok() {
                    user_login_username.requestFocus();
                }
            });
        } else if (CommonUtil.isEmpty(password)) {
            UiUtil.showDialog(this, "请输入密码", new UiUtil.DialogCallback() {
                @Override
                public void cancel() {

                }

                @Override
                public void ok() {
                    user_login_password.requestFocus();
                }
            });
        } else {
            HttpUtil.send(this, HttpUtil.URL_USER_LOGIN, initHttpParam(new String[]{"phone", "password"}, new Object[]{phone, password}), new HttpCallback() {
                @Override
                public void success(String result) {
                    User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                    // The checkbox state is passed through here, so it is recorded only after the
                    // server accepts the login.
                    application.initUser(user, remember, true);
                    // Index 4 is set before navigating so that the main screen opens on that
                    // position rather than its previous one.
                    application.setMainCurrentIndex(4);
                    UiUtil.toMain(UserLoginActivity.this);
                }
            }, true);
        }
    }
}
