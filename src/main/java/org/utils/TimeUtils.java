/*
 * Formats the current system time as a compact timestamp string.
 */
package org.utils;

import java.text.SimpleDateFormat;

/**
 * 时间转换
 */

public class TimeUtils {
    //通过系统时间获取相应的时间格式
    public static String getCurrentDate() {
        // The pattern puts the hour directly after the day, with no separator.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyyMMddHH:mm:ss");// 时间格式

        String time = simpleDateFormat.format(System.currentTimeMillis());

        return time;
    }


}
