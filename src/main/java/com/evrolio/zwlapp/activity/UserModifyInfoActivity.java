/*
 * Edits one field of the logged-in user's profile in a single-line box. The field key arrives in
 * the intent extra "title", and getParamByKey turns it into a toolbar title, the current value and
 * a hint. onCreate applies those three values and switches to a numeric keyboard for the numeric
 * keys. The save item posts the key and the typed text to the modify endpoint. On success the
 * returned User replaces the stored one, the info screen that matches the user's role opens, and
 * this screen closes.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.CommonUtil;

@ContentView(R.layout.activity_user_modify_info)
public class UserModifyInfoActivity extends BaseActivity {
    @ViewInject(R.id.user_modify_info_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.user_modify_info_editText)
    private EditText user_modify_info_editText;
    /**
     * Holds the key read in onCreate; submit sends it unchanged as the "key" parameter.
     */
    private String theKey;

    /**
     * Returns {title, current value, hint}, the shape that onCreate indexes as 0, 1 and 2. An
     * empty or unknown key gives three empty strings, and so does "name" when the user is neither
     * a base user nor a counselor. Every matched branch reads application.getLoginUser(), so a
     * logged-in user is required.
     */
    private String[] getParamByKey(String key) {
        if (CommonUtil.isNotEmpty(key)) {
            // "name" is checked by role first, so a base user sees nickname wording and a
            // counselor sees real-name wording for the same field.
            if ("name".equals(key) && application.isLoginBaseUser()) {
                return new String[]{"修改用户昵称", application.getLoginUser().getName(), "请输入用户昵称"};
            } else if ("name".equals(key) && application.isLoginCounselor()) {
                return new String[]{"修改姓名", application.getLoginUser().getName(), "请输入姓名"};
            } else if("certificate".equals(key)) {
                return new String[]{"修改资质", application.getLoginUser().getCertificate(), "请输入资质（职业证书名称及编号）"};
            }else if("professionalEmphasis".equals(key)) {
                return new String[]{"修改专业方向", application.getLoginUser().getProfessionalEmphasis(), "请输入专业方向"};
            }else if("totalCaseDuration".equals(key)) {
                return new String[]{"修改个案总时长", String.valueOf(application.getLoginUser().getTotalCaseDuration()), "请输入个案总时长"};
            }else if("costPerHalfHourOnLine".equals(key)) {
                return new String[]{"修改在线咨询费用", String.valueOf(application.getLoginUser().getCostPerHalfHourOnLine()), "请输入在线咨询费用（每30分钟）"};
            }else if("costPerHourOffline".equals(key)) {
                return new String[]{"修改面对面咨询费用", String.valueOf(application.getLoginUser().getCostPerHourOffline()), "请输入面对面咨询费用（每小时）"};
            }else if("accountHolder".equals(key)) {
                return new String[]{"修改银行卡开户人", application.getLoginUser().getAccountHolder(), "请输入银行卡开户人"};
            }else if("bankCardNumber".equals(key)) {
                return new String[]{"修改银行卡卡号", application.getLoginUser().getBankCardNumber(), "请输入银行卡卡号"};
            }else if("weChatAccount".equals(key)) {
                return new String[]{"修改提现微信账号", application.getLoginUser().getWeChatAccount(), "请输入提现微信账号"};
            }else if("alipayAccount".equals(key)) {
                return new String[]{"修改提现支付宝账号", application.getLoginUser().getAlipayAccount(), "请输入提现支付宝账号"};
            }else if("city".equals(key)) {
                return new String[]{"修改所属城市", application.getLoginUser().getCity(), "请输入所属城市"};
            }else if("age".equals(key)) {
                // A missing age becomes an empty string, so the box starts blank with the hint
                // showing instead of displaying text.
                return new String[]{"修改年龄", application.getLoginUser().getAge() == null ? "" : String.valueOf(application.getLoginUser().getAge()), "请输入年龄"};
            }
        }
        return new String[]{"", "", ""};
    }

    private void submit() {
        String value = user_modify_info_editText.getText().toString();
        // No local check is made, so an empty box is sent as an empty value.
        HttpUtil.send(this, HttpUtil.URL_USER_MODIFY, initHttpParam(new String[]{"key","value"},new Object[]{theKey,value}), new HttpCallback() {
            @Override
            public void success(String result) {
                User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                application.initUser(user, false, false);
                if (application.isLoginCounselor()) {
                    UiUtil.toUserInfoCounselor(UserModifyInfoActivity.this);
                } else {
                    UiUtil.toUserInfoUser(UserModifyInfoActivity.this);
                }
                // Finishing after the info screen opens keeps this edit screen off the back stack.
                UserModifyInfoActivity.this.finish();
            }
        }, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing "title" leads to the empty-string parameters.
        theKey = getIntent().getExtras().getString("title");
        String[] param = getParamByKey(theKey);
        toolbar.setTitle(param[0]);
        // These four keys are the numeric fields. TYPE_CLASS_NUMBER without the decimal flag
        // accepts only whole digits, so a fee of 12.5 cannot be typed.
        if ("age".equals(theKey) || "totalCaseDuration".equals(theKey) || "costPerHalfHourOnLine".equals(theKey) || "costPerHourOffline".equals(theKey)) {
            user_modify_info_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            user_modify_info_editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        user_modify_info_editText.setText(param[1]);
        user_modify_info_editText.setHint(param[2]);
        user_modify_info_editText.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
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
