// Stand-in for the Ping++ SDK's PingppLog (billing; no registry serves it): its debug switch, which nothing reads.
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG = false;
}
