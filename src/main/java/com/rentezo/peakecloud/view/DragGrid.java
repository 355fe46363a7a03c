/*
 * A long press sets edit mode and a drag position and asks the adapter to redraw. From then on,
 * this view's touch handling moves the dragged index as the finger crosses tiles, until a release
 * clears it; stopEditMode leaves edit mode. The adapter is cast to DragAdapter throughout, so any
 * other adapter fails with ClassCastException.
 */
package com.rentezo.peakecloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.rentezo.peakecloud.home.fragmet.adpater.DragAdapter;

/**
 * 首页可编辑菜单: a grid that shows all its rows inside the home ScrollView. A long press enters edit
 * mode (delete badges, the last cell shows "complete", the tiles wobble) and drags the pressed tile:
 * moving over another tile swaps them through DragAdapter.exchange. The last cell never moves.
 */
public class DragGrid extends GridView implements DragCallback {
    private boolean mEditMode;
    private boolean mWobbleInEditMode;
    private int mDragPosition = INVALID_POSITION;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> {
            // Returning false leaves a long press on the fixed last cell unhandled.
            if (position == getCount() - 1) return false;
            mEditMode = true;
            mWobbleInEditMode = true;
            ((DragAdapter) getAdapter()).setIsCancel(true);
            startDrag(position);
            return true;
        });
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits
     * encode the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured at full height, so the enclosing ScrollView scrolls the whole grid.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public void startDrag(int position) {
        mDragPosition = position;
        // Stops the parent from taking the following moves, which would otherwise scroll the page
        // instead of dragging the tile.
        getParent().requestDisallowInterceptTouchEvent(true);
        ((DragAdapter) getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void endDrag(int position) {
        mDragPosition = INVALID_POSITION;
        ((DragAdapter) getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (target != INVALID_POSITION && target != mDragPosition && target != getCount() - 1) {
                ((DragAdapter) getAdapter()).exchange(mDragPosition, target);
                // The dragged tile now sits at target, so later moves are compared against its new
                // index.
                mDragPosition = target;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            endDrag(mDragPosition);
        }
        // While a drag is in progress every event is consumed, so GridView's own scrolling and
        // clicks do not run.
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!mEditMode || !mWobbleInEditMode) return super.drawChild(canvas, child, drawingTime);
        canvas.save();
        // The angle flips every 120 ms of drawing time. At 240 ms the quotient 2 is even and gives
        // +2 degrees; at 360 ms the quotient 3 gives -2 degrees.
        canvas.rotate(drawingTime / 120 % 2 == 0 ? 2 : -2, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        // Schedules the next frame so the wobble continues for as long as edit mode lasts.
        postInvalidateDelayed(120);
        return more;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void stopEditMode() {
        mEditMode = false;
        ((DragAdapter) getAdapter()).setIsCancel(false);
        ((DragAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setWobbleInEditMode(boolean wobbleInEditMode) {
        mWobbleInEditMode = wobbleInEditMode;
        invalidate();
    }
}
