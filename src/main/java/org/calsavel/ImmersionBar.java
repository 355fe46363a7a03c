package org.calsavel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * Immersive status bar: the layout runs under a transparent status bar, the title bar is padded down
 * by the status bar's height, and with keyboardEnable the content is padded up by the soft
 * keyboard's height (adjustResize does not resize a layout that runs under the status bar).
 */
public class ImmersionBar {

    private final Activity mActivity;
    private View mTitleBar;
    private boolean mKeyboardEnable;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (mTitleBar != null) setTitleBar(mActivity, mTitleBar);
        if (mKeyboardEnable) fitsKeyboard(window);
    }

    public static void setTitleBar(Fragment fragment, View... views) {
        if (fragment.getActivity() != null) setTitleBar(fragment.getActivity(), views);
    }

    private static void setTitleBar(Activity activity, View... views) {
        int statusBarHeight = 0;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) statusBarHeight = activity.getResources().getDimensionPixelSize(id);
        for (View view : views) {
            if (view == null) continue;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A fixed height grows with the padding; wrap_content grows by itself.
            if (lp != null && lp.height > 0) {
                lp.height += statusBarHeight;
                view.setLayoutParams(lp);
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private static void fitsKeyboard(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final View decorView = window.getDecorView();
        final View content = decorView.findViewById(android.R.id.content);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int covered = decorView.getHeight() - visible.bottom;
            // Less than a fifth of the window is the navigation bar, not a keyboard.
            int bottom = covered > decorView.getHeight() / 5 ? covered : 0;
            if (content.getPaddingBottom() != bottom) {
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
            }
        });
    }
}
