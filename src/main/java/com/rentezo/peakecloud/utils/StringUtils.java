package com.rentezo.peakecloud.utils;

/**
 * Text checks; org.utils.StringUtils is the same class under the other package's name.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True when every one is non-empty.
     */
    public static boolean isNotEmpty(String... strs) {
        for (String str : strs) {
            if (isEmpty(str)) return false;
        }
        return true;
    }

    public static boolean isMobileNO(String mobile) {
        return StrUtil.isMobileNO(mobile);
    }
}
