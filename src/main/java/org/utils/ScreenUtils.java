/*
 * Passes the screen width lookup on to the other ScreenUtils' getScreenW.
 */
package org.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return com.rentezo.peakecloud.utils.ScreenUtils.getScreenW(context);
    }
}
