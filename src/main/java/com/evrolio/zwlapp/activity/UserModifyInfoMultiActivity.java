/*
 * Edits one longer profile text field in a multi-line box, using the same key-and-value flow as
 * the single-line editor. The key comes from the intent extra "title"; only "introduce" is
 * recognised, and it prefills the current introduction. The save item posts the key and the text
 * to the modify endpoint. On success the stored user is replaced, the info screen matching the
 * role opens, and this screen closes.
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
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.CommonUtil;

@ContentView(R.layout.activity_user_modify_info_multi)
public class UserModifyInfoMultiActivity extends BaseActivity {
    @ViewInject(R.id.user_modify_info_multi_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.user_modify_info_multi_editText)
    private EditText user_modify_info_editText;
    private String theKey;

    /**
     * Returns {title, current value, hint}; any key other than "introduce", including null, yields
     * three empty strings, which leaves an untitled, blank box.
     */
    private String[] getParamByKey(String key) {
        if (CommonUtil.isNotEmpty(key)) {
            if ("introduce".equals(key)) {
                return new String[]{"修改简介", application.getLoginUser().getIntroduce(), "一句话介绍自己"};
            }
        }
        return new String[]{"", "", ""};
    }

    private void submit() {
        String value = user_modify_info_editText.getText().toString();
        // The text is sent as typed, including an empty string, with the same "key" and "value"
        // parameter names as the single-line editor.
        HttpUtil.send(this, HttpUtil.URL_USER_MODIFY, initHttpParam(new String[]{"key","value"},new Object[]{theKey,value}), new HttpCallback() {
            @Override
            public void success(String result) {
                User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                application.initUser(user, false, false);
                if (application.isLoginCounselor()) {
                    UiUtil.toUserInfoCounselor(UserModifyInfoMultiActivity.this);
                } else {
                    UiUtil.toUserInfoUser(UserModifyInfoMultiActivity.this);
                }
                UserModifyInfoMultiActivity.this.finish();
            }
        }, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
        // As in the single-line editor, the intent must carry extras; no keyboard type or focus is
        // set here, so the layout's own settings apply.
        theKey = getIntent().getExtras().getString("title");
        String[] param = getParamByKey(theKey);
        toolbar.setTitle(param[0]);
        user_modify_info_editText.setText(param[1]);
        user_modify_info_editText.setHint(param[2]);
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
