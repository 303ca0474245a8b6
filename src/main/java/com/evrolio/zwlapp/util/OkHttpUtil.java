/*
 * Sends form-encoded POST requests through the OkHttpUtils library and turns each reply into a
 * call on HttpCallback. sendFunction copies the parameter map into a PostFormBuilder. The
 * StringCallback then parses the body as a ServiceResult. On success the callback receives only
 * the "d" field as text; on a failed result or a network error it receives error(), with an
 * optional toast. A failed result that reports unlogin also logs the user out through
 * MyApplication. An optional ProgressDialog is shown in onBefore and dismissed in onAfter.
 */
package com.evrolio.zwlapp.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.MyConfig;
import com.evrolio.zwlapp.R;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.DateUtil;
import org.json.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

public class OkHttpUtil {
    /**
     * post请求
     */
    public static void send(final Context context, final String url, final Map<String, Object> params, final HttpCallback callback, final boolean alertErrorString) {
        sendFunction(context, url, params, callback, alertErrorString, null);
    }

    public static void sendFunction(final Context context, final String url, final Map<String, Object> params, final HttpCallback callback, final boolean alertErrorString, final ProgressDialog loadingDialog) {
        final PostFormBuilder builder = OkHttpUtils.post();
        builder.url(url);
        if (params != null) {
            // Fields are added in the map's iteration order, which is unspecified for the HashMap
            // built by HttpUtil.initHttpParam.
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                // A File becomes a file part named after the file. A Date is formatted with DateUtil.format.
                // Any other value goes through String.valueOf, so a null value would be sent as
                // the text "null".
                if (entry.getValue() instanceof File) {
                    builder.addFile(entry.getKey(), ((File) entry.getValue()).getName(), (File) entry.getValue());
                } else if (entry.getValue() instanceof Date) {
                    builder.addParams(entry.getKey(), DateUtil.format((Date) entry.getValue()));
                } else {
                    builder.addParams(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures only reach error(), and the toast shows the fixed
                // network_not_connected string, never a server message.
                if (callback != null)
                    callback.error();
                if (alertErrorString)
                    UiUtil.showToast(context,
                            context.getString(R.string.network_not_connected));
            }

            @Override
            public void onResponse(String response, int id) {
                MyConfig.log(url + "-->" + response);
                ServiceResult result = new ServiceResult();
                // If the response cannot be parsed, or is empty (Gson gives null), it is treated
                // as a failure with status 0, so the error path and toast still run.
                try {
                    result = Objects.requireNonNull(ServiceResult.GSON_DT.fromJson(response, ServiceResult.class));
                } catch (Exception ex) {
                    result.setS(0);
                    result.setD("操作失败：数据解析出错");
                }
                if (result.success()) {
                    if (callback != null) {

                        JSONObject json = null;
                        String d = null;

                        // The body is parsed a second time to take "d" as raw text. An object
                        // {"id":3} becomes the string {"id":3}, a string stays as it is, and a
                        // JSON null becomes "null". A missing field or bad JSON leaves d null, and
                        // success is still called with it.
                        try {
                            json = new JSONObject(response);
                            d = json.get("d").toString();
                        } catch (Exception ex) {
                        }
                        callback.success(d);
                    }
                } else {
                    if (callback != null)
                        callback.error();

                    // Logout runs whatever alertErrorString is, after error() has already been
                    // called.
                    if (result.unlogin()) {
                        MyApplication.getInstance().logout(false);
                    }

                    if (alertErrorString) {
                        // The toast prefers the server's d text, then "请重新登录" for unlogin, then
                        // the generic "操作失败". A parse failure therefore shows the message set in
                        // the catch above.
                        String text = "";
                        if (result.getD() != null)
                            text += String.valueOf(result.getD());
                        else if (result.unlogin())
                            text += "请重新登录";
                        else
                            text += "操作失败";
                        UiUtil.showToast(context, text);
                    }
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                if (loadingDialog != null)
                    loadingDialog.show();
            }

            @Override
            public void onAfter(int id) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        });
    }
}
