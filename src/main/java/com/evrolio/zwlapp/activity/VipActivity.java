package com.evrolio.zwlapp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pingplusplus.android.Pingpp;
import com.evrolio.zwlapp.MyConfig;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.StringUtil;
import com.velvivio.util.DateUtil;

/**
 * 会员
 */
@ContentView(R.layout.activity_vip)
public class VipActivity extends BaseActivity {
    @ViewInject(R.id.vip_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.vip_state)
    private TextView vip_state;
    @ViewInject(R.id.vip_webview)
    private WebView vip_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
        // 需要登录
        if (application.getLoginUser() == null) {
            UiUtil.toUserLogin(this);
            finish();
            return;
        }
        vip_webview.setWebViewClient(new WebViewClient());
        vip_webview.loadUrl(HttpUtil.URL_WEBVIEW_HYSM);
        initData();
    }

    private void initData() {
        User user = application.getLoginUser();
        if (application.isVip() && user.getExpireDate() != null) {
            vip_state.setText("会员有效期至：" + DateUtil.format(user.getExpireDate()));
        } else {
            vip_state.setText("您还不是会员");
        }
    }

    @OnClick(R.id.vip_open)
    public void vip_open(View v) {
        new AlertDialog.Builder(this).setItems(new String[]{"支付宝支付", "微信支付", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 第三项“取消”只关闭列表
                if (which == 0) {
                    httpPay("alipay");
                } else if (which == 1) {
                    httpPay("wx");
                }
            }
        }).show();
    }

    private void httpPay(String channel) {
        HttpUtil.send(this, HttpUtil.URL_PINGPP_PAYVIP, initHttpParam(new String[]{"channel"}, new Object[]{channel}), new HttpCallback() {
            @Override
            public void success(String response) {
                // ping++
                Pingpp.createPayment(VipActivity.this, response);
            }
        }, true);
    }

    /**
     * 支付页面返回：成功则重新取用户信息，否则提示原因。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
            MyConfig.log("errorMsg：" + errorMsg);
            MyConfig.log("extraMsg：" + extraMsg);

            if ("success".equals(result)) {
                HttpUtil.send(this, HttpUtil.URL_USER_DETAIL, null, new HttpCallback() {
                    @Override
                    public void success(String response) {
                        User user = ServiceResult.GSON_DT.fromJson(response, User.class);
                        application.initUser(user, false, false);
                        initData();
                    }
                }, true);
                return;
            }
            String why = "支付失败";
            if ("cancel".equals(result)) {
                why = "用户取消支付";
            } else if ("invalid".equals(result)) {
                why = "未安装微信，支付失败";
            }
            UiUtil.showToast(this, StringUtil.isNotBlank(errorMsg) ? why + "：" + errorMsg : why);
        }
    }
}
