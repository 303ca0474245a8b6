package com.velvivio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与文本互转，格式同服务器 "yyyy-MM-dd HH:mm:ss"
 */
public class DateUtil {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * 接受 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"，无法解析时返回 null
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
            }
        }
        return null;
    }
}
