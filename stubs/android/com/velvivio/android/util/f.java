// Stand-in for the Ping++ SDK's WebViewClient f (no registry serves it), built by e: a plain WebViewClient.
package com.velvivio.android.util;

import android.webkit.WebViewClient;

import com.pingplusplus.android.WebViewEx;

class f extends WebViewClient {

    f(e channel, WebViewEx webView) {
    }
}
