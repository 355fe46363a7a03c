package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the UMeng common SDK's UMConfigure: the UMeng analytics server can't be had, so
 * nothing is sent; init only switches the analytics stand-in on.
 */
public class UMConfigure {

    static boolean logEnabled;
    private static boolean inited;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        inited = true;
        log("init deviceType=" + deviceType);
    }

    public static boolean isInit() {
        return inited;
    }

    public static void log(String msg) {
        if (logEnabled) Log.d("UMConfigure", msg);
    }
}
