package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent's X5 (TBS) QbSdk: the X5 core download service can't be had, so the core
 * never loads and the app keeps the system WebView it uses anyway.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
