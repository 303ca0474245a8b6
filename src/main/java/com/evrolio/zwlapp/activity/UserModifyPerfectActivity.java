package com.evrolio.zwlapp.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

import java.util.Arrays;
import java.util.List;

/**
 * 咨询师完善资料
 */
@ContentView(R.layout.activity_user_modify_perfect)
public class UserModifyPerfectActivity extends BaseActivity {
    @ViewInject(R.id.user_modify_perfect_toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.user_modify_perfect_xm)
    private EditText user_modify_perfect_xm;
    @ViewInject(R.id.user_modify_perfect_age)
    private EditText user_modify_perfect_age;
    @ViewInject(R.id.user_modify_perfect_sex)
    private TextView user_modify_perfect_sex;
    @ViewInject(R.id.user_modify_perfect_city)
    private EditText user_modify_perfect_city;
    @ViewInject(R.id.user_modify_perfect_zz)
    private EditText user_modify_perfect_zz;
    @ViewInject(R.id.user_modify_perfect_zyfx)
    private EditText user_modify_perfect_zyfx;
    @ViewInject(R.id.user_modify_perfect_fwlx)
    private TextView user_modify_perfect_fwlx;
    @ViewInject(R.id.user_modify_perfect_gazsc)
    private EditText user_modify_perfect_gazsc;
    @ViewInject(R.id.user_modify_perfect_zxzxfy)
    private EditText user_modify_perfect_zxzxfy;
    @ViewInject(R.id.user_modify_perfect_mdmzxfy)
    private EditText user_modify_perfect_mdmzxfy;
    @ViewInject(R.id.user_modify_perfect_yjhjszj)
    private EditText user_modify_perfect_yjhjszj;
    @ViewInject(R.id.user_modify_perfect_txyhk)
    private TextView user_modify_perfect_txyhk;
    @ViewInject(R.id.user_modify_perfect_yhkkh)
    private EditText user_modify_perfect_yhkkh;
    @ViewInject(R.id.user_modify_perfect_yhkkhr)
    private EditText user_modify_perfect_yhkkhr;
    @ViewInject(R.id.user_modify_perfect_txwxzh)
    private EditText user_modify_perfect_txwxzh;
    @ViewInject(R.id.user_modify_perfect_txzfbzh)
    private EditText user_modify_perfect_txzfbzh;

    private String[] sexArrays = new String[]{"男", "女"};
    private String[] searchTypes;
    private boolean[] searchTypeState;
    private AlertDialog searchTypesDialog;

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private int checkedSearchTypeCount() {
        int count = 0;
        for (boolean b : searchTypeState) {
            if (b)
                count++;
        }
        return count;
    }

    // 选中的服务类型，按数组顺序以逗号连接
    private String checkedSearchTypeName() {
        String str = "";
        for (int i = 0; i < searchTypes.length; i++) {
            if (searchTypeState[i]) {
                str += (str.length() == 0 ? "" : ",") + searchTypes[i];
            }
        }
        return str;
    }

    private void initData() {
        User user = application.getLoginUser();
        searchTypes = getResources().getStringArray(R.array.searchTypes);
        searchTypeState = new boolean[searchTypes.length];
        if (user == null) {
            return;
        }
        user_modify_perfect_xm.setText(user.getName());
        user_modify_perfect_age.setText(str(user.getAge()));
        user_modify_perfect_sex.setText(user.getSex());
        user_modify_perfect_city.setText(user.getCity());
        user_modify_perfect_zz.setText(user.getCertificate());
        user_modify_perfect_zyfx.setText(user.getProfessionalEmphasis());
        user_modify_perfect_fwlx.setText(user.getServiceTypes());
        user_modify_perfect_gazsc.setText(str(user.getTotalCaseDuration()));
        user_modify_perfect_zxzxfy.setText(str(user.getCostPerHalfHourOnLine()));
        user_modify_perfect_mdmzxfy.setText(str(user.getCostPerHourOffline()));
        user_modify_perfect_yjhjszj.setText(user.getIntroduce());
        user_modify_perfect_txyhk.setText(user.getBankName());
        user_modify_perfect_yhkkh.setText(user.getBankCardNumber());
        user_modify_perfect_yhkkhr.setText(user.getAccountHolder());
        user_modify_perfect_txwxzh.setText(user.getWeChatAccount());
        user_modify_perfect_txzfbzh.setText(user.getAlipayAccount());
        if (StringUtil.isNotBlank(user.getServiceTypes())) {
            List<String> strList = Arrays.asList(user.getServiceTypes().split(","));
            for (int i = 0; i < searchTypes.length; i++) {
                searchTypeState[i] = strList.contains(searchTypes[i]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
        this.initData();
        searchTypesDialog = new AlertDialog.Builder(this).setTitle("请选择服务类型（最多三个）").setMultiChoiceItems(searchTypes, searchTypeState, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                searchTypeState[which] = isChecked;
                if (isChecked && checkedSearchTypeCount() > 3) {
                    UiUtil.showToast(UserModifyPerfectActivity.this, "最多只能选择三个");
                }
            }
        }).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
    }

    @OnClick(R.id.user_modify_perfect_sex)
    public void onClickSex(View v) {
        new AlertDialog.Builder(this).setTitle("请选择性别").setItems(sexArrays, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                user_modify_perfect_sex.setText(sexArrays[which]);
            }
        }).show();
    }

    @OnClick(R.id.user_modify_perfect_txyhk)
    public void onClickTxyhk(View v) {
        new AlertDialog.Builder(this).setTitle("请选择提现开户银行").setItems(application.getBanks(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                user_modify_perfect_txyhk.setText(application.getBanks()[which]);
            }
        }).show();
    }

    @OnClick(R.id.user_modify_perfect_fwlx)
    public void onClickSearchType(View v) {
        searchTypesDialog.show();
        // 确定时检查一到三个，不合格则不关闭
        searchTypesDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkedSearchTypeCount() > 3) {
                    UiUtil.showToast(UserModifyPerfectActivity.this, "最多只能选择三个");
                } else if (checkedSearchTypeCount() == 0) {
                    UiUtil.showToast(UserModifyPerfectActivity.this, "最少选择一个");
                } else {
                    user_modify_perfect_fwlx.setText(checkedSearchTypeName());
                    searchTypesDialog.dismiss();
                }
            }
        });
    }

    private void submit() {
        TextView[] views = {user_modify_perfect_xm, user_modify_perfect_age, user_modify_perfect_sex, user_modify_perfect_city,
                user_modify_perfect_zz, user_modify_perfect_zyfx, user_modify_perfect_fwlx, user_modify_perfect_gazsc,
                user_modify_perfect_zxzxfy, user_modify_perfect_mdmzxfy, user_modify_perfect_yjhjszj, user_modify_perfect_txyhk,
                user_modify_perfect_yhkkh, user_modify_perfect_yhkkhr, user_modify_perfect_txwxzh, user_modify_perfect_txzfbzh};
        String[] keys = {HttpUtil.KEY_USER_NAME, HttpUtil.KEY_USER_AGE, HttpUtil.KEY_USER_SEX, HttpUtil.KEY_USER_CITY,
                HttpUtil.KEY_USER_ZZ, HttpUtil.KEY_USER_ZYFX, HttpUtil.KEY_USER_SERVICETYPES, HttpUtil.KEY_USER_GAZSC,
                HttpUtil.KEY_USER_ZXZXFY, HttpUtil.KEY_USER_MDMZXFY, HttpUtil.KEY_USER_YJHJSZJ, HttpUtil.KEY_USER_TXYHK,
                HttpUtil.KEY_USER_YHKKH, HttpUtil.KEY_USER_YHKKHR, HttpUtil.KEY_USER_TXWXZH, HttpUtil.KEY_USER_TXZFBZH};
        String[] values = new String[views.length];
        for (int i = 0; i < views.length; i++) {
            values[i] = views[i].getText().toString();
        }
        HttpUtil.send(this, HttpUtil.URL_USER_PERFECT_COUNSELOR, initHttpParam(keys, values), new HttpCallback() {
            @Override
            public void success(String result) {
                User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                application.initUser(user, false, false);
                finish();
            }
        }, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 菜单项 Menu.FIRST 为提交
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
