package com.rentezo.peakecloud.utils;

public class PwdCheckUtil {

    /** Only letters and digits, with at least one of each. */
    public static boolean isLetterDigit(String str) {
        return str != null && str.matches("(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z0-9]+");
    }
}
