/*
 * Verifies an SMS code before the user resets one of three secrets, chosen by the integer "type"
 * extra: 1 for the auth info, 2 for the operate password and 3 for the screen-lock password. The
 * get-code button posts a send request whose "useage" matches the type. On success it shows the
 * stored phone and starts a 60-second countdown that blocks resending. The save button posts the
 * typed code to a verify or reset URL picked by the same type. Success then offers a dialog
 * leading to AuthSettingActivity, closes the screen, or opens ScreenLockPassWordSettingActivity.
 */
package com.rentezo.peakecloud.login.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.login.screenlocker.ScreenLockPassWordSettingActivity;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;

/**
 * 忘记认证信息
 */

public class ForgetAuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Seconds left before another code may be requested. The timer in verificationCodeSuccess
     * counts it down and puts it back to 60 when it reaches zero.
     */
    private int recLen = 60;
    @BindView(R.id.tb_title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    private TextView sign, tv_hint, hintPhone, tv_getCode;
    private EditText et_checknum;
    /**
     * The active flow (1, 2 or 3), read once in initView. The click handlers and the verify
     * response all branch on it.
     */
    private int type;
    private String record_id;
    private String sys_id;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private AlertDialog alertDialog;

    @Override
    protected int initLayout() {
        return R.layout.module_home_auth_forget_activity_layout;
    }

    @Override
    protected void initView() {
        // Bundle.getInt gives 0 when "type" is absent. 0 matches no case here or in onClick, so
        // the title stays unset and neither button sends anything.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        switch (type) {
            case 1:
                mTitle.setText(R.string.forget_auth_info);
                break;
            case 2:
                // Only types 2 and 3 read record_id and sys_id from the extras; for type 1 both
                // stay null.
                record_id = bundle.getString("record_id");
                sys_id = bundle.getString("sys_id");
                mTitle.setText(R.string.forget_operate_psw);
                break;
            case 3:
                record_id = bundle.getString("record_id");
                sys_id = bundle.getString("sys_id");
                mTitle.setText(R.string.forget_screen_psw);
                break;
        }

        et_checknum = findViewById(R.id.et_checknum);
        sign = findViewById(R.id.tv_Save);
        hintPhone = findViewById(R.id.et_hintPhone);
        tv_hint = findViewById(R.id.tv_hint);
        tv_getCode = findViewById(R.id.tv_getCode);
        sign.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
        // The hint starts as the prompt to fetch a code for every type. Pressing save swaps it for
        // types 2 and 3.
        tv_hint.setText(getResources().getString(R.string.to_get_checkcode));
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar pads the toolbar clear of the status bar, and keyboardEnable keeps the input in
        // view when the soft keyboard opens.
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    public void onClick(View v) {
        // Both buttons pass the current type through unchanged, so VerifyCode and requestSmsCode
        // always see the same value as the field.
        switch (v.getId()) {
            case R.id.tv_Save:
                switch (type) {
                    case 1:
                        tv_hint.setText(getResources().getString(R.string.to_get_checkcode));
                        VerifyCode(1);
                        break;
                    case 2:
                        tv_hint.setText(getResources().getString(R.string.vertify_password_to_reset_psw));
                        VerifyCode(2);
                        break;
                    case 3:
                        tv_hint.setText(getResources().getString(R.string.vertify_password_to_reset_psw));
                        VerifyCode(3);
                        break;
                }
                break;
            case R.id.tv_getCode: //获取验证码
                switch (type) {
                    case 1:
                        requestSmsCode(1);
                        break;
                    case 2:
                        requestSmsCode(2);
                        break;
                    case 3:
                        requestSmsCode(3);
                        break;
                }
                break;
        }
    }




    /**
     * Puts the typed code and a "useage" value for the flow into a map. OkhttpParamsUtils
     * serialises the map into one "params" form field, which is then posted. Types 1 and 3 go to
     * the verify-code URL and type 2 to the reset-secret URL. The "useage" values match those
     * requestSmsCode sends for the same type, so the checked code shares the purpose it was issued
     * for.
     */
    private void VerifyCode(int mytype) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = "";
        String checknum = et_checknum.getText().toString();
        params.put("code", checknum);
        switch (mytype) {
            case 1:
                params.put("useage", EnumSmsType.alert_auth.getValue());
                url = BaseUrlManager.getInstance().getVerifCodeUrl();
                break;
            case 2:
                params.put("useage", EnumSmsType.door_secret_forget.getValue());
                url = BaseUrlManager.getInstance().getResetSecretUrl();
                break;
            case 3:
                params.put("useage", EnumSmsType.set_operate_pwd.getValue());
                url = BaseUrlManager.getInstance().getVerifCodeUrl();
                break;
        }

        // The map and URL are built first, but nothing is posted for an empty field; a toast asks
        // for the code instead.
        if (!TextUtils.isEmpty(checknum)) {

            OkHttpUtils.post().url(url)
                    .addParams("params", OkhttpParamsUtils.getRequestData(params))
                    .build().execute(new ResponseCallback() {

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
                    // getResultCode is a boolean success flag. On false only the server message is
                    // shown, and the user can correct the code and save again.
                    if (response.getResultCode()) {
                        switch (type) {
                            case 0:
                            case 1:
                                // For the auth-info flow a passed check only offers the next step;
                                // the dialog asks before leaving.
                                showwindow();
                                break;
                            case 2:
                                // The server has reset the operate password: its message, then back.
                                showToast(response.getResultMsg());
                                finish();
                                break;
                            case 3:
                                // For the screen-lock flow a passed code leads straight to the
                                // screen-lock password setup. This screen then finishes, so back
                                // does not return to the code form.
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(getApplicationContext(), ScreenLockPassWordSettingActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    } else {
                        showToast(response.getResultMsg());
                    }

                }
            });
        } else {
            showToast(getResources().getString(R.string.checkcode_is_empty));
        }
    }

    /**
     * Shows a confirm dialog with a custom layout. Yes dismisses it, opens AuthSettingActivity and
     * finishes this screen. No only dismisses it, leaving the user here. Touches outside the
     * dialog do not close it.
     */
    protected void showwindow() {
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The layout is set on the window after show(), once the AlertDialog has put in its own
        // content, so the custom view replaces it. The views are then looked up through the window
        // rather than the activity.
        window.setContentView(R.layout.test);
        TextView tv_title = window
                .findViewById(R.id.title);
        tv_title.setText(getResources().getString(R.string.check_passed));
        TextView tv_message = window
                .findViewById(R.id.alert_tips);
        tv_message.setText(getResources().getString(R.string.set_your_authinfo_again));

        TextView yes = window.findViewById(R.id.tv_yes);
        TextView no = window.findViewById(R.id.tv_no);
        yes.setOnClickListener(v -> {
            alertDialog.dismiss();
            startActivity(new Intent(getApplicationContext(),
                    AuthSettingActivity.class));
            finish();
        });
        no.setOnClickListener(v -> alertDialog.dismiss());
    }


    /**
     * The parameter shadows the type field and alone picks the "useage" posted to the single
     * send-SMS URL. 1 maps to alert_auth, 2 to door_secret_forget, and any other value, 3
     * included, to set_operate_pwd.
     */
    private void requestSmsCode(int type) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url;
        url = BaseUrlManager.getInstance().getSendSmsCodeApi();
        if (type == 2) {
            params.put("useage", EnumSmsType.door_secret_forget.getValue());
        } else if (type == 1) {
            params.put("useage", EnumSmsType.alert_auth.getValue());
        } else {
            params.put("useage", EnumSmsType.set_operate_pwd.getValue());
        }

        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build().execute(new ResponseCallback() {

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
                // On success the hint says the code was delivered and the phone held by
                // MemoryManager is shown, then the resend countdown starts. On failure only the
                // server message appears and the button stays usable.
                if (response.getResultCode()) {
                    tv_hint.setText(getApplicationContext().getResources().getString(R.string.cheack_codedelivered));
                    hintPhone.setText(MemoryManager.getInstance().getPhone());
                    verificationCodeSuccess();

                } else {
                    showToast(response.getResultMsg());
                }
            }
        });
    }

    /**
     * Runs a java.util.Timer that first fires after one second and then every second. Each tick
     * moves its work onto the UI thread, because views may only be changed there. For example,
     * from recLen 60 the first tick shows 59 followed by the send-again-later text and disables
     * the button. The sixtieth tick reaches 0, cancels the timer, restores the send-code text,
     * re-enables the button and resets recLen to 60.
     */
    protected void verificationCodeSuccess() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    recLen--;
                    tv_getCode.setText(recLen + getApplicationContext().getResources().getString(R.string.send_again_latter));
                    tv_getCode.setClickable(false);
                    if (recLen <= 0) {
                        timer.cancel();
                        tv_getCode.setText(getApplicationContext().getResources().getString(R.string.send_cheackcode));
                        tv_getCode.setClickable(true);
                        recLen = 60;
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);
    }
}
