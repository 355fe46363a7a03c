/*
 * Writes warnings and info messages under the PayModule tag. PayUtlis.isDebug is checked on every
 * call, so switching the flag takes effect at once.
 */
package org.pribevio.utils;

import android.util.Log;

/**
 * 支付模块日志，仅在 PayUtlis.isDebug 时输出
 */
public class Logger {

    private static final String TAG = "PayModule";

    public static void w(String msg) {
        if (PayUtlis.isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (PayUtlis.isDebug) {
            Log.i(TAG, msg);
        }
    }
}
