// Stand-in for the Ping++ SDK's PaymentActivity (no registry serves it), named by the SDK pieces in the first
// commit: b is its result text and a(String) would finish with a result; the stand-in reports nothing.
package com.pingplusplus.android;

import android.app.Activity;

public class PaymentActivity extends Activity {
    public String b;

    public void a(String result) {
    }
}
