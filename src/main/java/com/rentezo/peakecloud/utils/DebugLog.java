/*
 * Logs debug, error and info lines under one tag; String.valueOf turns a null message into "null".
 */
package com.rentezo.peakecloud.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class DebugLog {

    static final String TAG = "peakecloud";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
