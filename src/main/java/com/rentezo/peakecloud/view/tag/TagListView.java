/*
 * Builds one TagView per Tag and lays them out left to right, starting a new row when the next tag
 * would pass the content width. Measuring and layout share one flow routine, so the measured
 * height matches the placement. Tag state lives in the Tag objects, which the views update on each
 * check change.
 */
package com.rentezo.peakecloud.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows one TagView per Tag, in rows that wrap at the view's width. A tap reports the tag to the
 * click listener; the check change it makes is stored in the Tag and reported to the other one.
 */
public class TagListView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    public interface OnTagCheckedChangedListener {
        void onTagCheckedChanged(TagView tagView, Tag tag);
    }

    private final int mSpacing;
    private OnTagClickListener mOnTagClickListener;
    private OnTagCheckedChangedListener mOnTagCheckedChangedListener;

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp, used both between tags in a row and between rows.
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
        mOnTagCheckedChangedListener = listener;
    }

    public void setTags(List<? extends Tag> tags) {
        // Setting a new list discards the old views together with their listeners.
        removeAllViews();
        for (Tag tag : tags) {
            addTag(tag);
        }
    }

    private void addTag(Tag tag) {
        TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        // The checked state is set before the check listener is attached, so the initial state is
        // not reported as a change.
        tagView.setChecked(tag.isChecked());
        tagView.setTag(tag);
        if (tag.getBackgroundResId() != 0) {
            tagView.setBackgroundResource(tag.getBackgroundResId());
        }
        // A resource id of 0 leaves that side without a drawable.
        tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        tagView.setOnClickListener(v -> {
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick(tagView, tag);
            }
        });
        tagView.setOnCheckedChangeListener((button, isChecked) -> {
            // The Tag is updated before the listener runs, so the listener sees the new state.
            tag.setChecked(isChecked);
            if (mOnTagCheckedChangedListener != null) {
                mOnTagCheckedChangedListener.onTagCheckedChanged(tagView, tag);
            }
        });
        addView(tagView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = flow(width - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Puts the tags in rows no wider than maxWidth (placing them if asked); returns their height. */
    private int flow(int maxWidth, boolean place) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 test puts a tag wider than maxWidth alone at the start of a row, instead
            // of first leaving an empty row. With maxWidth 300, spacing 16 and three tags 120
            // wide, the first two sit at 0 and 136. The third wraps, because 272 + 120 > 300.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            if (place) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            }
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // Trailing spacing is not counted, and the result is 0 when there are no children or all
        // are GONE.
        return y + rowHeight;
    }
}
