package com.rentezo.peakecloud.view.tag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.CheckBox;

/**
 * One checkable tag of a TagListView; its view tag is the Tag it shows.
 */
public class TagView extends CheckBox {

    public TagView(Context context) {
        super(context);
        setButtonDrawable((Drawable) null);
        setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
    }
}
