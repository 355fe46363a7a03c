/*
 * Lets the user set a new email address after proving control of a phone number with an SMS code.
 * Tapping the get-code view checks the phone, then opens a captcha dialog that carries the phone
 * and the email-change SMS type. Confirming that dialog starts a ChangeEmailCountdownTask, which
 * counts down the shared recLen and locks tv_getCode. Tapping the submit view checks the phone,
 * code and email fields in turn, then posts the email and code to the change-email URL and closes
 * the screen on success. recLen and tv_getCode are package-visible because the countdown task
 * reads and writes them.
 */
package com.rentezo.peakecloud.login;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnevo.dialog.input.CaptchaInputDialog;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.rentezo.peakecloud.utils.StrUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 更改邮箱
 */
public class ChangeEmailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone captured from et_phone when a code is requested and handed to the captcha dialog;
     * changeEmail reads the field again instead of using this.
     */
    private String phone;
    private EditText email;
    private EditText et_phone;
    private EditText et_checknum;

    private TextView sign;//更换邮箱
    private ProgressDialog progressBar;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    TextView tv_getCode;
    /**
     * Seconds left in the resend countdown. ChangeEmailCountdownTask lowers it once per second and
     * sets it back to 60 at zero, so each new countdown starts from 60.
     */
    int recLen = 60;

    @Override
    protected int initLayout() {
        return R.layout.module_home_change_email_activity_layout;
    }

    @Override
    protected void initView() {
        tbTitle.setText(getResources().getString(R.string.email_setting));
        et_phone = findViewById(R.id.et_phone);
        et_checknum = findViewById(R.id.et_checknum);
        email = findViewById(R.id.et_email);
        sign = findViewById(R.id.tv_sign);
        tv_getCode = findViewById(R.id.tv_getCode);


        // Both views route to onClick below, which switches on the view id.
        sign.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    /**
     * An invalid phone stops before the captcha dialog opens, and tv_getCode is set back to
     * clickable with its get-code text.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_sign:
                changeEmail();
                break;
            case R.id.tv_getCode:
                phone = et_phone.getText().toString();
                if (!StrUtil.isMobileNO(phone)) {
                    showToast(getString(R.string.error_phone));
                    tv_getCode.setClickable(true);
                    tv_getCode.setText(getString(R.string.getcheckcode));
                    return;
                }

                showCaptchaDialog();
                break;
        }
    }


    /**
     * Only the positive listener starts the countdown, so cancelling the dialog leaves tv_getCode
     * unchanged. The Timer's first tick comes one second after confirming and then repeats every
     * second. The task cancels this Timer itself.
     */
    private void showCaptchaDialog() {

        CaptchaInputDialog inputDialog = CaptchaInputDialog.newInstance(R.string.module_login_input_captcha_title,
                BaseUrlManager.getInstance().getCaptcha(),
                phone,
                EnumSmsType.alert_email.getValue());

        inputDialog.setPositiveListener(() -> {

            Timer timer = new Timer();
            TimerTask task = new ChangeEmailCountdownTask(this, timer);
            timer.schedule(task, 1000, 1000);
        });
        inputDialog.showDialog(this.getSupportFragmentManager());
    }


    //更换邮箱
    private void changeEmail() {
        // The params map is filled before validation but is sent only once every check passes. The
        // checks run in this order: phone present, code present, email present, email well formed.
        // The first failure shows its toast and returns. The phone field is only tested for being
        // non-empty, and the request carries just email and code.
        HashMap<String, Object> params = new HashMap<>();
        String code = et_checknum.getText().toString();
        String myemail = email.getText().toString();
        params.put("email", myemail);
        params.put("code", code);

        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            showToast(getApplicationContext().getResources().getString(R.string.inputphoneno));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(getApplicationContext().getResources().getString(R.string.input_cheackcode));
            return;
        }
        if (TextUtils.isEmpty(myemail)) {
            showToast(getApplicationContext().getResources().getString(R.string.inputemail));
            return;
        }
        if (!StrUtil.isEmail(myemail)) {
            showToast(getApplicationContext().getResources().getString(R.string.erroremail));
            return;
        }
        String url = BaseUrlManager.getInstance().getChangeEmailUrl();
        // The language header is read from shared preferences on each call. The whole params map
        // is packed into one "params" form field by OkhttpParamsUtils.
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("language", SharedPreferencesUtils.getString(getApplicationContext(), "language"))
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    // On a network error, any showing progress dialog is dismissed; hideProgress
                    // returns quietly when none was created.
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                        hideProgress();
                    }

                    // A true result code shows the server message and finishes the activity.
                    // Otherwise only the message is shown, and the form stays open for another
                    // try.
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            showToast(response.getResultMsg());
                            ChangeEmailActivity.this.finish();
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    /**
     * Posts the toast to the UI thread, so network callbacks and other background threads can call
     * this too.
     */
    public void showToast(final String msg) {
        runOnUiThread(() -> CommonUtilsOld.showToast(msg));
    }


    /**
     * Dismisses any showing progress dialog, then swaps in a custom layout sized to three fifths
     * of the screen width and one tenth of its height. For a 1080x2340 screen that is 648x234 px.
     * The loading image's background must be an AnimationDrawable or the cast throws. Back cancels
     * the dialog, but touching outside it does not.
     */
    public void showProgress(String message) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 宽度（PX）
        int height = metric.heightPixels; // 高度（PX）
        if (this.progressBar != null && this.progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = ProgressDialog.show(ChangeEmailActivity.this, "温馨提示", "努力加载中......");
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_style_progress, null);
        progressBar.setContentView(layout);
        progressBar.getWindow().setLayout(width * 3 / 5, height * 1 / 10);
        ImageView load = layout.findViewById(R.id.loadingImageView);
        load.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) load.getBackground();
        animationDrawable.start();
        TextView tixi = layout.findViewById(R.id.alert_dialog_tishi_info);
        tixi.setText(message);
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns at once when no dialog has been created yet, and dismisses the dialog only if it is
     * showing.
     */
    public void hideProgress() {
        if (progressBar == null) {
            return;
        }
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        this.finish();
    }
}
