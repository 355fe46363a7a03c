/*
 * Thin wrappers that post, delay and cancel Runnables on the Handler that CommonUtils.getHandler()
 * returns.
 */
package org.utils;

import com.rentezo.peakecloud.utils.CommonUtils;

/**
 * Runs tasks on the main looper.
 */
public class HandlerUtils {

    public static void postTask(Runnable task) {
        CommonUtils.getHandler().post(task);
    }

    public static void postDelayTask(Runnable task, long delayMillis) {
        CommonUtils.getHandler().postDelayed(task, delayMillis);
    }

    public static void removeDelayTask(Runnable task) {
        // Only pending posts of this same Runnable instance are dropped; a task already running is
        // not stopped.
        CommonUtils.getHandler().removeCallbacks(task);
    }
}
