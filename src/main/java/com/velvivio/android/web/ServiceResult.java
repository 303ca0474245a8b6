package com.velvivio.android.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 服务器返回：{"s":1,"d":...} 成功，{"s":0,"d":"原因"} 失败，{"s":-1,"d":null} 未登录
 */
public class ServiceResult {

    public static final Gson GSON_DT = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private Integer s;
    private Object d;

    public Integer getS() {
        return s;
    }

    public void setS(Integer s) {
        this.s = s;
    }

    public Object getD() {
        return d;
    }

    public void setD(Object d) {
        this.d = d;
    }

    public boolean success() {
        return s != null && s == 1;
    }

    public boolean unlogin() {
        return s != null && s == -1;
    }
}
