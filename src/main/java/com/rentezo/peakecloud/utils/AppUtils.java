/*
 * Reads the activity's current configuration; square or undefined orientation counts as not
 * portrait.
 */
package com.rentezo.peakecloud.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class AppUtils {

    /**
     * Whether the activity is shown upright.
     */
    public static boolean isScreenOriatationPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
