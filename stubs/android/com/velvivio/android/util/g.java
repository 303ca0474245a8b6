// Stand-in for the Ping++ SDK's WebChromeClient g (no registry serves it), built by e: a plain WebChromeClient.
package com.velvivio.android.util;

import android.webkit.WebChromeClient;

import com.pingplusplus.android.WebViewEx;

class g extends WebChromeClient {

    g(e channel, WebViewEx webView) {
    }
}
