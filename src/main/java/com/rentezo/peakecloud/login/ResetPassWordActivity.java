/*
 * Lets a user reset or change a password with a phone number and an SMS code. initView sets the
 * title from the "change" intent extra and routes the sign and get-code buttons to onClick.
 * Requesting a code checks the phone number, then shows a captcha dialog; confirming it starts a
 * one-second Timer that counts recLen down and keeps the button disabled. Submitting runs
 * ChangePSW, which validates the fields in a fixed order and posts the MD5-hashed password. On
 * success it logs out locally and on the server, then opens LoginActivity.
 */
package com.rentezo.peakecloud.login;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.rentezo.peakecloud.utils.PwdCheckUtil;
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
import org.dramenia.MemoryManager;


public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_checknum;
    private EditText et_password;
    private EditText et_password2;
    private TextView sign;
    TextView tv_getCode;
    private long lastClickTime;
    private ProgressDialog progressBar;
    /**
     * Written by onClick when a code is requested and passed to the captcha dialog; ChangePSW
     * reads the text field again instead.
     */
    private String phone;
    /**
     * Holds the "change" extra, which picks the title; any other value shows the reset title.
     */
    private String change;

    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    @Override
    protected int initLayout() {
        return R.layout.module_home_reset_password_activity_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // ImmersionBar keeps the toolbar clear of the status bar and lets the layout adjust when
        // the soft keyboard opens.
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        // The extras bundle and the "change" key must both be present, because a missing bundle or
        // a null value throws here. For example, "change" shows change_psw and "reset" shows
        // reset_psw.
        change = getIntent().getExtras().getString("change");
        if(change.equals("change")){
            tbTitle.setText(getResources().getString(R.string.change_psw));
        }else{
            tbTitle.setText(getResources().getString(R.string.reset_psw));
        }
        et_phone = findViewById(R.id.et_phone);
        et_checknum = findViewById(R.id.et_checknum);
        et_password = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_password2);
        sign = findViewById(R.id.tv_sign);
        tv_getCode = findViewById(R.id.tv_getCode);
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        sign.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
                case R.id.tv_sign:
                    ChangePSW();
                    break;
            case R.id.tv_getCode:
                // The assignment to phone happens before the check, so even an invalid number is
                // stored. On failure the button is made clickable and its label is restored.
                if (!StrUtil.isMobileNO(phone = et_phone.getText().toString())) {
                    showToast(getString(R.string.error_phone));
                    tv_getCode.setClickable(true);
                    tv_getCode.setText(getString(R.string.getcheckcode));
                    return;
                }
                // The countdown starts only after the dialog's positive action, not when the
                // button is tapped.
                showCaptchaDialog();
                break;
        }
    }


    /**
     * Seconds left before a code may be requested again. The timer task updates it and resets it
     * to 60.
     */
    int recLen = 60;

    private void showCaptchaDialog() {

        CaptchaInputDialog inputDialog = CaptchaInputDialog.newInstance(R.string.module_login_input_captcha_title, BaseUrlManager.getInstance().getCaptcha(), phone, EnumSmsType.alert_login_pwd.getValue());
        inputDialog.setPositiveListener(() -> {
            // A new Timer is made on each confirmation. Its first tick comes after one second, and
            // it repeats every second.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {

                    // Every update runs on the UI thread because TimerTask runs on the Timer's own
                    // thread and views must not be touched there.
                    runOnUiThread(() -> {
                        // Trace: the first tick shows "59" plus the suffix. After 60 ticks recLen
                        // reaches 0, the timer is cancelled, the label resets, the button becomes
                        // clickable and recLen goes back to 60.
                        recLen--;
                        tv_getCode.setText(recLen + getApplicationContext().getResources().getString(R.string.send_again_latter));
                        tv_getCode.setClickable(false);
                        if (recLen <= 0) {
                            timer.cancel();
                            tv_getCode.setText(getString(R.string.send_cheackcode));
                            tv_getCode.setClickable(true);
                            recLen = 60;
                        }
                    });

                }
            };
            timer.schedule(task, 1000, 1000);
        });
        inputDialog.showDialog(getSupportFragmentManager());
    }

    private class TimeThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(2*1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 修改密码
     */
    private void ChangePSW() {
        // The parameters, including the MD5 of the password, are built before validation, but the
        // request is sent only when every check passes.
        HashMap<String, Object> params = new HashMap<>();
        String phone = et_phone.getText().toString();
        String password = et_password.getText().toString();
        String password2 = et_password2.getText().toString();
        params.put("phone", phone);
        params.put("password", CommonUtilsOld.EncryptMD5(password));
        params.put("code", et_checknum.getText().toString());

        // The length from StrUtil.strLength must fall in 6..16 inclusive. For example, 5 or 17
        // shows the inputsixpsw toast.
        int passWordLength = StrUtil.strLength(password);
        // The checks run in order: phone, code and password not empty, then length, then letters
        // and digits, then a matching confirmation. The first failure shows its own toast and
        // stops. The phone format is not checked again here.
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            if (!TextUtils.isEmpty(et_checknum.getText().toString())) {
                if (!TextUtils.isEmpty(et_password.getText().toString())) {
                    if (passWordLength >= 6 && passWordLength <= 16) {
                        if (PwdCheckUtil.isLetterDigit(password)) {
                            if (password2.equals(password)) {

                                String url = BaseUrlManager.getInstance().getChangePwdUrl();

                                // Sends the map as one form parameter, "params", encoded by
                                // OkhttpParamsUtils. The language header comes from shared
                                // preferences.
                                OkHttpUtils.post()
                                        .url(url)
                                        .addHeader("language", SharedPreferencesUtils.getString(getApplicationContext(), "language"))
                                        .addParams("params", OkhttpParamsUtils.getRequestData(params))
                                        .build()
                                        .execute(new ResponseCallback() {

                                            @Override
                                            public void onBefore(Request request) {
                                                super.onBefore(request);
                                                // A progress dialog opens before the request, and
                                                // onAfter hides it once the call finishes.
                                                showProgress("修改中...");
                                            }

                                            @Override
                                            public void onAfter() {
                                                super.onAfter();
                                                hideProgress();
                                            }

                                            @Override
                                            public void onError(Call call, Exception e) {
                                                super.onError(call, e);
                                            }

                                            @Override
                                            public void onResponse(ResponseBean response) {
                                                // On success the user is told to log in again. The
                                                // session is cleared, LoginActivity is started, and
                                                // this screen is finished.
                                                if (response.getResultCode()) {
                                                    showToast(response.getResultMsg() + ",请重新登陆");
                                                    loginout();
                                                    startActivity(new Intent(ResetPassWordActivity.this, LoginActivity.class));
                                                    finish();
                                                } else {
                                                    showToast(response.getResultMsg());
                                                }


                                            }
                                        });

                            } else {
                                showToast(getResources().getString(R.string.pswnotthesame));
                            }
                        } else {
                            showToast(getResources().getString(R.string.psw_number_and_letter));
                        }
                    } else {
                        showToast(getResources().getString(R.string.inputsixpsw));
                    }
                } else {
                    showToast(getResources().getString(R.string.input_new_psw));
                }
            } else {
                showToast(getResources().getString(R.string.input_cheackcode));
            }
        } else {
            showToast(getResources().getString(R.string.inputphoneno));
        }

    }

    /**
     * Clears the in-memory session and stores the current time under "login_date". It then posts
     * to the logout URL without waiting and ignores the response.
     */
    private void loginout() {

        MemoryManager.getInstance().onLogout();
        SharedPreferencesUtils.setLong(this, "login_date", System.currentTimeMillis());
        String url = BaseUrlManager.getInstance().getLogoutUrl();

        OkHttpUtils.post()
                .url(url)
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

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {

                    }
                });
    }

    /**
     * The toolbar's left area simply closes the screen.
     */
    @OnClick(R.id.ll_left)
    public void onViewClicked() {
        finish();
    }



    /**
     * Returns true when this click comes less than 500 ms after the last accepted one. Only
     * accepted clicks update lastClickTime. For clicks at 1000, 1300 and 1600 ms, the second
     * returns true and the third returns false, because 600 ms have passed since 1000. A zero or
     * negative gap, such as after a clock change, counts as a new click.
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();

        long timeD = time - lastClickTime;

        if (0 < timeD && timeD < 500) {
            return true;
        }

        lastClickTime = time;

        return false;
    }


    public void showToast(String msg) {
        // Posts to the UI thread so network callbacks can call this from any thread.
        runOnUiThread(() -> CommonUtilsOld.showToast(msg));
    }

    /**
     * Replaces any open dialog with a new one whose content is a custom layout, so the title and
     * message given to ProgressDialog.show are replaced. Only the message argument appears, in the
     * layout's text view.
     */
    public void showProgress(String message) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = ProgressDialog.show(this, "温馨提示", "努力加载中......");
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_style_progress, null);
        progressBar.setContentView(layout);
        // Sizes the dialog from the screen: on a 1080×1920 display it is 648×192 pixels.
        progressBar.getWindow().setLayout(width * 3 / 5, height * 1 / 10);
        ImageView load = layout.findViewById(R.id.loadingImageView);
        // 设置显示
        load.setVisibility(View.VISIBLE);
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) load.getBackground();
        animationDrawable.start();
        TextView tixi = layout.findViewById(R.id.alert_dialog_tishi_info);
        tixi.setText(message);
        // The back key can dismiss the dialog, but a touch outside it cannot.
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
    }

    public void hideProgress() {
        // Does nothing if no dialog has been shown yet.
        if (progressBar == null) return;
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }
}
