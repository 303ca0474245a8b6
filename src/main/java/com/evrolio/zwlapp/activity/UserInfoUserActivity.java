/*
 * Shows the logged-in registered user's id, name, phone, age, sex and avatar, and lets them be
 * changed. onCreate sets up the photo chooser, the avatar and the sex picker. onStart refills the
 * text labels from the application's stored login user each time the screen becomes visible. Name
 * and age open a separate edit screen by field key, while sex and avatar are sent to the server
 * from here. On success the returned user is stored in the application before the view is updated.
 */
package com.evrolio.zwlapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.util.ImageUtils;
import com.velvivio.android.util.PhotoChooseUtils;
import com.velvivio.android.view.circleimageview.CircleImageView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.StringUtil;

import java.io.File;

/**
 * 设置-个人信息与安全-注册用户
 */
@ContentView(R.layout.activity_user_info_user)
public class UserInfoUserActivity extends BaseActivity {

    @ViewInject(R.id.user_info_user_toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.user_info_user_id)
    private TextView user_info_user_id;
    @ViewInject(R.id.user_info_user_head)
    private CircleImageView user_info_user_head;
    @ViewInject(R.id.user_info_user_name)
    private TextView user_info_user_name;
    @ViewInject(R.id.user_info_user_phone)
    private TextView user_info_user_phone;
    @ViewInject(R.id.user_info_user_age)
    private TextView user_info_user_age;
    @ViewInject(R.id.user_info_user_sex)
    private TextView user_info_user_sex;

    private PhotoChooseUtils photoChooseUtils;

    /**
     * Fixed choices for the sex picker. The chosen entry's text is both the value sent and the
     * label shown.
     */
    private String[] sexArrays = new String[]{"男", "女"};
    private AlertDialog sexDialog;

    private void initData() {
        User user = application.getLoginUser();
        if (user != null) {
            user_info_user_id.setText(String.valueOf(user.getId()));
            user_info_user_name.setText(user.getName());
            user_info_user_phone.setText(user.getPhone());
            // A missing age clears the label instead of showing the text null.
            if (user.getAge() == null) {
                user_info_user_age.setText("");
            } else {
                user_info_user_age.setText(String.valueOf(user.getAge()));
            }
            user_info_user_sex.setText(user.getSex());
        }
    }

    private void initView() {
        photoChooseUtils = new PhotoChooseUtils(UserInfoUserActivity.this, null, true);

        // The avatar is loaded once here. After that it is replaced only by a successful upload,
        // never by initData.
        if (application.getLoginUser() != null)
            application.showImage(user_info_user_head, application.getLoginUser().getAvatar(), R.drawable.user_head_192);

        sexDialog = new AlertDialog.Builder(this).setTitle("请选择性别").setItems(sexArrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Sends the key sex with the picked text. The label changes and the dialog closes
                // only when the request succeeds.
                HttpUtil.send(UserInfoUserActivity.this, HttpUtil.URL_USER_MODIFY, initHttpParam(new String[]{"key", "value"}, new Object[]{"sex", sexArrays[which]}), new HttpCallback() {
                    @Override
                    public void success(String result) {
                        User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                        application.initUser(user, false, false);
                        user_info_user_sex.setText(sexArrays[which]);
                        dialog.dismiss();
                    }
                }, true);
            }
        }).create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(toolbar);
        this.initView();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a non-blank path from handleResult uploads the file as headImg. On success the
        // returned user is stored and the head is drawn from the local file.
        final String imagePath = photoChooseUtils.handleResult(requestCode, resultCode, intent);
        if (StringUtil.isNotBlank(imagePath)) {
            HttpUtil.send(UserInfoUserActivity.this, HttpUtil.URL_USER_UPDATE_HEAD, initHttpParam(new String[]{"headImg"}, new Object[]{new File(imagePath)}), new HttpCallback() {
                @Override
                public void success(String result) {
                    User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                    application.initUser(user, false, false);
                    user_info_user_head.setImageDrawable(ImageUtils.loadDrawable(imagePath));
                }
            }, true);
        }
    }

    @Override
    protected void onStart() {
        // Running initData here refills the labels after returning from the name or age edit
        // screen.
        super.onStart();
        this.initData();
    }

    @OnClick({R.id.user_info_user_head})
    public void onClickHead(View v) {
        photoChooseUtils.showChooser();
    }

    @OnClick({R.id.user_info_user_name_layout})
    public void user_info_user_name_layout(View v) {
        // Passes a User property name as the field key for the shared edit screen, as the age
        // handler below does too.
        UiUtil.toUserModifyInfo(UserInfoUserActivity.this, "name");
    }

    @OnClick({R.id.user_info_user_age_layout})
    public void user_info_user_age_layout(View v) {
        UiUtil.toUserModifyInfo(UserInfoUserActivity.this, "age");
    }

    @OnClick({R.id.user_info_user_sex})
    public void onClickSex(View v) {
        sexDialog.show();
    }

}
