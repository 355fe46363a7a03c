/*
 * Builds one translate animation and reuses it for every shakeView call. The cycle interpolator
 * swings the view up to 10 pixels to either side five times within 500 ms, ending back at rest.
 */
package com.rentezo.peakecloud.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Shakes a view sideways, to show a wrong input.
 */
public class EditTextShakeHelper {

    private final Animation shakeAnimation;

    public EditTextShakeHelper(Context context) {
        shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(5));
        shakeAnimation.setDuration(500);
    }

    public void shakeView(View view) {
        view.startAnimation(shakeAnimation);
    }
}
