package com.velvivio.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.Objects;

import org.json.JSONObject;

public class e extends com.pingplusplus.android.j {

    boolean n = true;

    public e(Activity activity, JSONObject json) {
        super(activity, json);
    }

    @SuppressWarnings({"unchecked", "MagicConstant"})
    private void a(ValueCallback<Uri[]> valueCallback) {
        this.k = valueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        Intent intent2 = new Intent("android.intent.action.CHOOSER");
        intent2.putExtra("android.intent.extra.INTENT", intent);
        intent2.putExtra("android.intent.extra.TITLE", "Image Chooser");
        this.b.startActivityForResult(intent2, 2);
    }

    static void access$3200(e channel, ValueCallback callback) {
        channel.a(callback);
    }

    @Override
    protected void a() {
        this.a.setWebViewClient(new f(this, Objects.requireNonNull(this.a)));
        this.a.setWebChromeClient(new g(this, Objects.requireNonNull(this.a)));
    }

    @Override
    protected void a(JSONObject json) {
        this.h = json.optString("channel");
        JSONObject credential = json.optJSONObject("credential");
        String str;
        if (!"qgbc_wap".equals(this.h)){
            str = credential.optString(this.h);
        }else {
            str = credential.optJSONObject(this.h).optString("url");
        }

        this.c = str;
        a(str, null);
    }



}
