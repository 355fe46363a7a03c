/*
 * Both methods read the current display metrics from the context's resources, so the values follow
 * the configuration at the time of the call.
 */
package com.rentezo.peakecloud.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenH(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
