/*
 * Two UI helpers: a string lookup through the application context and a shake animation on any
 * view.
 */
package org.utils;

import android.view.View;

import com.application.BaseApplication;
import com.rentezo.peakecloud.utils.EditTextShakeHelper;

public class UIUtils {

    public static String getString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }

    public static void startShakeAnimation(View view) {
        new EditTextShakeHelper(view.getContext()).shakeView(view);
    }
}
