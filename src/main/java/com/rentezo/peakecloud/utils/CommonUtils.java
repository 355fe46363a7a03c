/*
 * runInMainThread runs work at once when already on the main thread and otherwise posts it to one
 * shared main-looper Handler. showToast relies on this so it can be called from any thread, and
 * startActivity sends an Intent carrying one int extra.
 */
package com.rentezo.peakecloud.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.utils.IntentUtils;

/**
 * Main-thread helpers: work handed in from any thread runs on the main looper.
 */
public class CommonUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void runInMainThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from other threads it runs
        // later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void showToast(Context context, String msg) {
        runInMainThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    public static void startActivity(Context context, Class<?> cls, String key, int value) {
        IntentUtils.startActivity(context, new Intent(context, cls).putExtra(key, value));
    }
}
