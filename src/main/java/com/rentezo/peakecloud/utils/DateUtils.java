package com.rentezo.peakecloud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date texts in the default time zone; every long here is milliseconds except where said.
 */
public class DateUtils {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
    }

    /** "yyyy-MM-dd" */
    public static String times(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String times2(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** times2 of milliseconds given as text. */
    public static String times2(String millis) {
        return times2(Long.parseLong(millis.trim()));
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String times3(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String getCurrentTime() {
        return times2(System.currentTimeMillis());
    }

    public static String getCurrentTimeNoSecond() {
        return times3(System.currentTimeMillis());
    }

    /** The time the given number of hours ago, "yyyy-MM-dd HH:mm". */
    public static String getTimeByHourNoSecond(int hours) {
        return times3(System.currentTimeMillis() - hours * 3600_000L);
    }

    /** Today, "yyyy-MM-dd". */
    public static String getCurrentTimeWithoutDMS() {
        return times(System.currentTimeMillis());
    }

    /** A duration in seconds as days, hours and minutes, e.g. 90000 gives "1天1小时0分钟". */
    public static String secondConvertDayhourMin(long seconds) {
        long days = seconds / 86400, hours = seconds % 86400 / 3600, minutes = seconds % 3600 / 60;
        if (days > 0) return days + "天" + hours + "小时" + minutes + "分钟";
        if (hours > 0) return hours + "小时" + minutes + "分钟";
        return minutes + "分钟";
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; 0 when the text does not parse. */
    public static long timestolong(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
