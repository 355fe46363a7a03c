/*
 * Keeps one shared progress dialog in a static field. Showing a dialog first dismisses any that is
 * still visible. It then replaces the stock ProgressDialog content with a custom layout, sized to
 * three fifths of the screen width and one tenth of its height. Finally it starts the layout's
 * loading animation and shows the caller's message. Hiding dismisses whatever dialog the field
 * holds, if it is visible.
 */
package com.rentezo.peakecloud.passage.visitor.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.peakecloud.R;

public class DialogUtils {
    private static ProgressDialog mProgressDialog;

    public static void showProgrsDialog(Activity mActivity, String message) {
        DisplayMetrics metric = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // The title and text given here are hidden by setContentView below, so the caller's
        // message appears only through tipView.
        mProgressDialog = ProgressDialog.show(mActivity, "温馨提示", "努力加载中......");
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View layout = inflater.inflate(R.layout.alert_dialog_style_progress, null);
        mProgressDialog.setContentView(layout);
        // Example: a 1080×1920 screen gives a 648×192 pixel window.
        mProgressDialog.getWindow().setLayout(width * 3 / 5, height * 1 / 10);
        ImageView loadingView = layout.findViewById(R.id.loadingImageView);
        loadingView.setVisibility(View.VISIBLE);
        // 使用动画加载圆圈
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
        animationDrawable.start();
        // 提示信息
        TextView tipView = layout.findViewById(R.id.alert_dialog_tishi_info);
        tipView.setText(message);
        // The back key can cancel the dialog, but taps outside it cannot.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    public static void hideProgrsDialog() {
        // The field is null until the first show, so hiding before then does nothing.
        if (mProgressDialog == null)
            return;

        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
