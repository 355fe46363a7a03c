package com.rentezo.peakecloud.utils;

/**
 * Same log as DebugLog.
 */
public class LogUtil {

    public static void i(String msg) {
        DebugLog.i(msg);
    }
}
