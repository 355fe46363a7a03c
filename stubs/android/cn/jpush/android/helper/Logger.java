package cn.jpush.android.helper;

import android.util.Log;

/**
 * Stand-in for the JPush SDK's helper Logger.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
