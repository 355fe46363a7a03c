package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the UMeng common SDK's UMConfigure: the UMeng analytics server can't be had, so
 * nothing is sent; calls are only logged, when logging is on.
 */
public class UMConfigure {

    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        log("init deviceType=" + deviceType);
    }

    public static void log(String msg) {
        if (logEnabled) Log.d("UMConfigure", msg);
    }
}
