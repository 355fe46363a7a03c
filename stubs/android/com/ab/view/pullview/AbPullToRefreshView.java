/*
 * Shows a plain text bar, half as tall as the drag, above the list on a pull down from its top or
 * below it on a pull up from its bottom, and only when that side's listener is set; the AndBase
 * header instead holds an arrow, a progress bar and the last refresh time.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for AndBase's AbPullToRefreshView (not served): a vertical LinearLayout around one list
 * that shows a header when its list, scrolled to the top, is pulled down, and a footer when it is
 * pulled up at the bottom. Released past the mark, the header calls onHeaderRefresh and the footer
 * onFooterLoad; each stays until onHeaderRefreshFinish / onFooterLoadFinish.
 */
public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private static final int NONE = 0, DOWN = 1, UP = 2;
    private final int mTouchSlop;
    private final int mMark;
    private TextView mHeader;
    private TextView mFooter;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterLoadListener mFooterListener;
    private float mDownY;
    private int mPull = NONE;
    private boolean mBusy;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMark = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = addBar(0);
        mFooter = addBar(-1);
    }

    private TextView addBar(int index) {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(GONE);
        addView(bar, index, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return bar;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mFooterListener = listener;
    }

    public void onHeaderRefreshFinish() {
        finish(mHeader);
    }

    public void onFooterLoadFinish() {
        finish(mFooter);
    }

    private void finish(TextView bar) {
        if (bar.getVisibility() == VISIBLE) {
            mBusy = false;
            bar.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = NONE;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            mPull = direction(ev.getY() - mDownY);
        }
        return mPull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == NONE) {
                    mPull = direction(dy);
                }
                if (mPull == DOWN) {
                    show(mHeader, dy / 2, "下拉刷新", "松开刷新");
                } else if (mPull == UP) {
                    show(mFooter, -dy / 2, "上拉加载更多", "松开加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pull = mPull;
                mPull = NONE;
                if (pull == DOWN) {
                    if (release(mHeader, "正在刷新...")) {
                        mHeaderListener.onHeaderRefresh(this);
                    }
                } else if (pull == UP) {
                    if (release(mFooter, "正在加载...")) {
                        mFooterListener.onFooterLoad(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** DOWN when the list is at its top and pulled down, UP at its bottom and pulled up. */
    private int direction(float dy) {
        View list = getChildAt(1);
        if (mBusy || list == null || list == mFooter) {
            return NONE;
        }
        if (dy > mTouchSlop && mHeaderListener != null && !list.canScrollVertically(-1)) {
            return DOWN;
        }
        if (dy < -mTouchSlop && mFooterListener != null && !list.canScrollVertically(1)) {
            return UP;
        }
        return NONE;
    }

    private void show(TextView bar, float height, String pulling, String release) {
        int h = (int) Math.max(0, height);
        bar.setText(h >= mMark ? release : pulling);
        bar.getLayoutParams().height = h;
        bar.setVisibility(h > 0 ? VISIBLE : GONE);
        bar.requestLayout();
    }

    /** Keeps the bar showing as busy when it was pulled past the mark; hides it otherwise. */
    private boolean release(TextView bar, String busy) {
        if (bar.getLayoutParams().height < mMark) {
            bar.setVisibility(GONE);
            return false;
        }
        bar.getLayoutParams().height = mMark;
        bar.setText(busy);
        bar.requestLayout();
        mBusy = true;
        return true;
    }
}
