package com.velvivio.util;

import java.util.concurrent.atomic.AtomicLong;

public class CommonUtil {

    // 以启动时间为起点，每次加一，进程内不重复
    private static final AtomicLong ID = new AtomicLong(System.currentTimeMillis());

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static Long generateId() {
        return ID.incrementAndGet();
    }
}
