// Stand-in for the Ping++ payment SDK (billing; no registry serves it): no payment service is reachable, so every
// payment comes back unpaid ("fail", or "cancel" without a charge) to the activity's onActivityResult.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 1;

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = new Intent();
        data.putExtra("pay_result", charge == null || charge.isEmpty() ? "cancel" : "fail");
        data.putExtra("error_msg", "无法连接支付服务");
        try {
            data.putExtra("extra_msg", new JSONObject(charge).optString("channel"));
        } catch (Exception e) {
            // no readable channel: no extra_msg
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
