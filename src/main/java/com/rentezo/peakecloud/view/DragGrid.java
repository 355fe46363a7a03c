package com.rentezo.peakecloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页可编辑菜单: a grid that shows all its rows inside the home ScrollView and carries the edit and
 * wobble state the home screen reads.
 */
public class DragGrid extends GridView {
    private boolean mEditMode;
    private boolean mWobbleInEditMode;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured at full height, so the enclosing ScrollView scrolls the whole grid.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void stopEditMode() {
        mEditMode = false;
    }

    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        mWobbleInEditMode = wobbleInEditMode;
    }
}
