package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.UiUtil;

/**
 * 网页：标题与地址来自 UiUtil.toWebView
 */
@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.web_view_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.web_view_webview)
    private WebView web_view_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
        toolbar.setTitle(getIntent().getStringExtra(UiUtil.INTENT_EXTRAS_TITLE));
        // 页面内的链接仍在本页打开
        web_view_webview.setWebViewClient(new WebViewClient());
        web_view_webview.loadUrl(getIntent().getStringExtra(UiUtil.INTENT_EXTRAS_URL));
    }
}
