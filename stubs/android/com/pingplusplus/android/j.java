// Stand-in for the Ping++ SDK's web payment channel j (no registry serves it), named by com.velvivio.android.util.e:
// its fields and hooks only; nothing here pays.
package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.json.JSONObject;

import java.util.Map;

public abstract class j {
    protected WebViewEx a;
    protected Activity b;
    protected String c;
    protected String h;
    protected ValueCallback<Uri[]> k;

    public j(Activity activity, JSONObject json) {
        this.b = activity;
    }

    protected abstract void a();

    protected abstract void a(JSONObject json);

    /** Would load url in the WebView; the stand-in loads nothing. */
    protected void a(String url, Map<String, String> headers) {
    }
}
