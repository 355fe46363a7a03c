package com.nornevel.fund.widget;

import android.content.Context;
import android.view.View;

/**
 * The gesture-lock drawing area. The app only declares a field of this type and never creates
 * one, so it is a plain View.
 */
public class GestureContentView extends View {

    public GestureContentView(Context context) {
        super(context);
    }
}
