package com.velvivio.android.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebView;

import cmb.pb.keyboard.SecureKeyboard;
import com.pingplusplus.android.WebViewEx;

class d extends WebViewEx.b {
    final c a;

    d(c webController, WebViewEx webViewEx) {
        webViewEx.super();

        this.a = webController;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        this.a.e.setVisibility(8);
    }

    @Override
    @TargetApi(11)
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);

        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");

        //支付成功通知
        if ("https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserP_PayOK".
                startsWith(str)) {
            a.i = true;
            a.b.b = "success";
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        SecureKeyboard secureHelper = new SecureKeyboard(a.b);
        boolean ifend = secureHelper.handleUrl(webView, url);
        if (ifend) {
            return true;
        }

        if (a.n != null && url.startsWith(a.n)) {
            if (a.g) {
                a.b.a("success");
            } else {
                a.b.b = "success";
                a.i = true;
            }
        }

        return super.shouldOverrideUrlLoading(webView, url);
    }
}
