/*
 * Converts dp to pixels; the dp value is cut to an int first, so 2.7 dp counts as 2.
 */
package com.rentezo.peakecloud.utils;

import android.content.Context;

import com.elnevo.mobile.jazzyviewpager.Util;

public class DataTools {

    public static int dip2px(Context context, float dp) {
        return Util.dpToPx(context.getResources(), (int) dp);
    }
}
