package com.velvivio.util;

public class RateUtil {

    /**
     * 好评率，如 "80%"；总数为 0 时返回 ""，good 为 null 按 0 计
     */
    public static String computeRate(Integer good, int total) {
        if (total == 0) {
            return "";
        }
        int g = good == null ? 0 : good;
        return Math.round(g * 100f / total) + "%";
    }
}
