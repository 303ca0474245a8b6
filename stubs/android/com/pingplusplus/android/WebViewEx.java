// Stand-in for the Ping++ SDK's WebViewEx (no registry serves it), named by the SDK pieces in the first commit:
// a plain WebView with its inner client class b.
package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public class b extends WebViewClient {
    }
}
