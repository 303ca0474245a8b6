/*
 * Changes the logged-in user's password. submit reads the old password, the new password and its
 * confirmation, then checks them in a fixed order. The first failure shows a toast and focuses the
 * relevant field, and no request is sent. When every check passes, only the old and new passwords
 * go to the update endpoint. The success dialog closes the screen only through its OK button.
 */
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
import com.velvivio.util.CommonUtil;

@ContentView(R.layout.activity_user_modify_password)
public class UserModifyPasswordActivity extends BaseActivity {
    @ViewInject(R.id.user_modify_password_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.user_modify_password_oldpassword)
    private EditText user_modify_password_oldpassword;
    @ViewInject(R.id.user_modify_password_newpassword)
    private EditText user_modify_password_newpassword;
    @ViewInject(R.id.user_modify_password_newpassword2)
    private EditText user_modify_password_newpassword2;

    /**
     * Checks run in order: old password filled, new filled, confirmation filled, new equals
     * confirmation. For example, an empty old password with mismatched new ones reports only the
     * old password.
     */
    private void submit(){
        String oldPassword = user_modify_password_oldpassword.getText().toString();
        String newPassword = user_modify_password_newpassword.getText().toString();
        String newPassword2 = user_modify_password_newpassword2.getText().toString();
        if(CommonUtil.isEmpty(oldPassword)){
            UiUtil.showToast(this,"请输入旧密码");
            user_modify_password_oldpassword.requestFocus();
        }else if(CommonUtil.isEmpty(newPassword)){
            UiUtil.showToast(this,"请输入新密码");
            user_modify_password_newpassword.requestFocus();
        }else if(CommonUtil.isEmpty(newPassword2)){
            UiUtil.showToast(this,"请输入确认密码");
            user_modify_password_newpassword2.requestFocus();
        }else if(!newPassword.equals(newPassword2)){
            UiUtil.showToast(this,"两次输入的密码不一致，请重新输入");
            user_modify_password_newpassword.requestFocus();
        }else{
            // The confirmation field is checked locally only; the request carries just oldPassword
            // and newPassword.
            HttpUtil.send(this, HttpUtil.URL_USER_UPDATE_PASSWORD, initHttpParam(new String[]{"oldPassword", "newPassword"}, new Object[]{oldPassword, newPassword}), new HttpCallback() {
                @Override
                public void success(String result) {
                    // The screen stays open until OK is pressed; cancel leaves the user on the
                    // form with the new password already saved.
                    UiUtil.showDialog(UserModifyPasswordActivity.this, "密码修改成功", new UiUtil.DialogCallback() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void ok() {
                            UserModifyPasswordActivity.this.finish();
                        }
                    });
                }
            }, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item Menu.FIRST is the submit action. onOptionsItemSelected matches on this same id.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }
}
