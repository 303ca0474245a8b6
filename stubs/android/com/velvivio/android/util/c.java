// Stand-in for the Ping++ SDK's web controller c (no registry serves it), named by d: the fields d reads and sets.
package com.velvivio.android.util;

import android.view.View;

import com.pingplusplus.android.PaymentActivity;

class c {
    View e;
    boolean i;
    PaymentActivity b;
    String n;
    boolean g;
}
