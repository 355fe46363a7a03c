/*
 * Adds a shared loading dialog, title-bar setup and toasts callable from any thread on top of
 * BaseRxActivity. The progressBar field holds one dialog at a time: each showProgress call
 * dismisses any showing dialog before building a new one, and hideProgress dismisses it. The int
 * overloads take string resource ids and treat -1 as no text. initTopBar needs the layout already
 * set, since it looks up the title views and makes the left icon call finish().
 */
package com.base;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.utils.CommonUtilsOld;

import org.utils.UIUtils;

public abstract class BaseActivity extends BaseRxActivity {
    private ProgressDialog progressBar;
    protected
    TextView tv_title;
    protected
    TextView tv_right;

    /**
     * A message of -1 stands for no resource, so the dialog shows an empty tip line.
     */
    public void showProgress(int message) {
        if (message != -1)
            showProgress(UIUtils.getString(message));
        else
            showProgress("");
    }

    public void showProgress(String message) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        // The stock dialog content is swapped for the custom layout below, so only the message set
        // on the tip view appears.
        progressBar = ProgressDialog.show(this, "温馨提示", "努力加载中......");
        View v = LayoutInflater.from(this).inflate(R.layout.alert_dialog_style_progress, null);
        progressBar.setContentView(v);
        // Sizes the dialog from the screen metrics; a 1080x1920 display gives 648x192 pixels.
        progressBar.getWindow().setLayout(width * 3 / 5, height * 1 / 10);
        ImageView loadingImageView = v.findViewById(R.id.loadingImageView);
        loadingImageView.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
        animationDrawable.start();
        TextView txttip = v.findViewById(R.id.alert_dialog_tishi_info);
        txttip.setText(message);
        // The back key can close the dialog, but touches outside it cannot.
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
    }

    protected void initTopBar(String title){
        tv_title = findViewById(R.id.center_title_tv);
        tv_right = findViewById(R.id.right_title_tv);
        // With a null title the view keeps whatever visibility its layout gives it.
        if (tv_title != null && title !=null) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.left_title_iv).setOnClickListener((view)->{
            finish();
        });
    }
    protected void initTopBar(int title){
        tv_title = findViewById(R.id.center_title_tv);
        tv_right = findViewById(R.id.right_title_tv);
        if (tv_title != null && title != -1) {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.left_title_iv).setOnClickListener((view)->{
            finish();
        });
    }

    public void showToast(final String msg) {
        // Posting to the UI thread lets worker threads call this.
        runOnUiThread(() -> CommonUtilsOld.showToast(msg));
    }

    public void showToast(final int msg) {
        if (msg != -1) {
            runOnUiThread(() -> CommonUtilsOld.showToast(UIUtils.getString(msg)));
        }
    }
}
