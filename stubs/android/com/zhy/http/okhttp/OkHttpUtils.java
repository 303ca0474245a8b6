// Stand-in for okhttputils' OkHttpUtils (outside code no registry serves): keeps the app's OkHttpClient
// and starts form posts that run through it.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
