package com.velvivio.android.web;

/**
 * 请求回调：成功时收到服务器返回的 d，失败（含未登录）时 error()
 */
public abstract class HttpCallback {

    public abstract void success(String result);

    public void error() {
    }
}
