/*
 * Registers a new account from a form with nickname, phone, SMS code, password typed twice,
 * optional email and invitation number. Requesting a code and submitting both require the
 * agreement image to be ticked; when it is not, the agreement row shakes and a tip is shown.
 * Getting a code checks the phone, passes a register-type captcha dialog and starts a
 * RegistCountdownTask on the shared recLen and tv_getCode. Submitting checks every field and posts
 * them with the password MD5-hashed. On success it stores the accepted agreement, then either
 * finishes or asks the user to activate the account by email. Trace events are sent for opening
 * the agreement, for the attempt and for a success.
 */
package com.rentezo.peakecloud.login;

import android.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.base.BaseActivity;
import com.elnevo.dialog.input.CaptchaInputDialog;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.home.WebviewActivity;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.PwdCheckUtil;
import com.rentezo.peakecloud.utils.SPUtils;
import com.rentezo.peakecloud.utils.StrUtil;
import com.rentezo.peakecloud.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.lorrivex.TraceManager;
import org.utils.TimeUtils;
import org.utils.UIUtils;

/**
 * 注册页面
 */
public class RegistActivity extends BaseActivity {
    private EditText et_nickname;
    private EditText et_checknum;
    private EditText et_password;
    private EditText et_password2;
    private EditText et_email;
    private EditText et_phone;
    private EditText inviteNo;

    private TextView sign;//注册

    /**
     * Phone read when a code is requested and passed to the captcha dialog; Regist reads the field
     * again into a local of the same name.
     */
    private String phone;
    private AlertDialog alertDialog;

    TextView tv_getCode;
    /**
     * Resend countdown in seconds, shared with RegistCountdownTask, which counts it down from 60
     * and resets it to 60 when done.
     */
    int recLen = 60;
    ImageView iv1;
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;

    @BindView(R.id.tb_title)
    TextView tbTitle;

    @BindView(R.id.iv_check)
    ImageView mCheckImage;

    @BindView(R.id.tv_disclaimer_tip)
    TextView mDisclaimerTip;

    /**
     * Agreement text with HTML markup, rendered through Html.fromHtml in initSafePrivacy.
     */
    @BindString(R.string.module_login_login_disclaimer_tips)
    String mDisclerTip;


    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;

    @Override
    protected int initLayout() {
        return R.layout.module_home_register_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initView() {
        tbTitle.setText(R.string.module_home_register_title);
        et_nickname = findViewById(R.id.et_nickname);
        et_phone = findViewById(R.id.et_phone);
        et_checknum = findViewById(R.id.et_checknum);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_password2);
        inviteNo = findViewById(R.id.et_inviteNo);

        sign = findViewById(R.id.tv_sign);
        tv_getCode = findViewById(R.id.tv_getCode);
        leftIcon.setOnClickListener((v) -> {
            this.finish();
        });

        iv1 = findViewById(R.id.iv1);

    }

    /**
     * Runs on every resume, so the tip text and the check listener are set again each time.
     * isCbChecked is a field and is not reset here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initSafePrivacy();

    }

    /**
     * Whether the agreement image is ticked. It starts false, so a fresh screen blocks both code
     * requests and registration until the image is tapped.
     */
    private boolean isCbChecked = false;
    @BindView(R.id.ll_disc)
    LinearLayout ll_disc;

    private void initSafePrivacy() {
        mDisclaimerTip.setText(Html.fromHtml(mDisclerTip));
        // Each tap flips the flag and swaps the image between the selected and unselected
        // drawables.
        mCheckImage.setOnClickListener(view -> {
            if (isCbChecked) {
                isCbChecked = false;
            } else {
                isCbChecked = true;
            }
            initCheckImage(isCbChecked);
        });

    }

    private void initCheckImage(boolean isCheck) {
        if (isCheck) {
            mCheckImage.setImageResource(R.drawable.comm_view_select_icon);
        } else {
            mCheckImage.setImageResource(R.drawable.comm_view_unselect);
        }
    }


    /**
     * ButterKnife routes these three ids here; tv_getCode and tv_sign get no listener in initView.
     */
    @OnClick({R.id.tv_sign, R.id.tv_disclaimer_tip, R.id.tv_getCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sign:
                Regist();
                break;
            case R.id.tv_disclaimer_tip:

                // Tapping the agreement text logs a trace event tagged REGISTER with the current
                // date, then opens the bundled privacy page in the in-app browser.
                Map<String, Object> trace = new HashMap<>();
                trace.put("time", TimeUtils.getCurrentDate());
                trace.put("other", "REGISTER");
                TraceManager.INSTANCE.doTraceObjEventTask(this, "B_USER_AGREEMENT", trace);
                WebviewActivity.goToBrowser(this, WebviewActivity.BROWSER_TYPE_BANNER, "file:///android_asset/UserPrivacy.html", UIUtils.getString(R.string.module_login_register_privacy_title));

                break;
            case R.id.tv_getCode:
                // The agreement gate runs before the phone format check, and the captcha dialog
                // opens only when both pass.
                if (!isCbChecked) {
                    UIUtils.startShakeAnimation(ll_disc);
                    showToast(getString(R.string.module_login_user_agreement_tip));
                    return;
                }
                phone = et_phone.getText().toString();
                if (!StrUtil.isMobileNO(phone)) {
                    showToast(getString(R.string.error_phone));
                    tv_getCode.setClickable(true);
                    tv_getCode.setText(getString(R.string.getcheckcode));
                    return;
                }
                showCaptchaDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the register_code SMS type. The countdown starts only from the dialog's positive
     * action, with its first tick one second later; cancelling the dialog leaves tv_getCode as it
     * was.
     */
    private void showCaptchaDialog() {

        CaptchaInputDialog inputDialog = CaptchaInputDialog.newInstance(R.string.module_login_input_captcha_title,
                BaseUrlManager.getInstance().getCaptcha(),
                phone,
                EnumSmsType.register_code.getValue());

        inputDialog.setPositiveListener(() -> {

            Timer timer = new Timer();
            TimerTask task = new RegistCountdownTask(this, timer);
            timer.schedule(task, 1000, 1000);
        });
        inputDialog.showDialog(this.getSupportFragmentManager());
    }

    //注册
    private void Regist() {

        // Validation stops at the first failure with its own toast. The order is: agreement; email
        // format, only when an email was typed; nickname present and made only of letters, digits
        // or Chinese; phone present; password present and passing isLetterDigit; password length 6
        // to 16 inclusive as counted by StrUtil.strLength; confirmation present and equal; SMS
        // code present. A five-character password that passes isLetterDigit still stops at the
        // length check, since 5 < 6.
        if (!isCbChecked) {
            UIUtils.startShakeAnimation(ll_disc);
            showToast(getString(R.string.module_login_user_agreement_tip));
            return;
        }

        // Spaces are removed before both the empty check and sending, so a nickname of only spaces
        // counts as empty.
        String nickname = et_nickname.getText().toString().replaceAll(" ", "");
        String phone = et_phone.getText().toString();
        String password = et_password.getText().toString();
        String password2 = et_password2.getText().toString();
        String myinviteNo = inviteNo.getText().toString();
        String myemail = et_email.getText().toString();
        String check_No = et_checknum.getText().toString();

        if (!TextUtils.isEmpty(myemail) && !StrUtil.isEmail(myemail)) {
            showToast(getString(R.string.erroremail));
            return;
        }
        int passWordLength = StrUtil.strLength(password);
        if (TextUtils.isEmpty(nickname)) {
            showToast(getString(R.string.inputnickname));
            return;
        }
        if (!StrUtil.isLetterDigitOrChinese(nickname)){
            showToast("昵称仅支持中文、数字和字母");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.inputphoneno));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.inputpsw));
            return;
        }
        //6-16位密码校验
        if (!PwdCheckUtil.isLetterDigit(password)){
            showToast("密码必须由字母和数字组成");
            return;
        }

        if (passWordLength < 6 || passWordLength > 16) {
            showToast(getString(R.string.inputsixpsw));
            return;
        }
        if (TextUtils.isEmpty(password2)) {
            showToast(getString(R.string.inputpswagain));
            return;
        }
        if (!password2.equals(password)) {
            showToast(getString(R.string.pswnotthesame));
            return;
        }
        if (TextUtils.isEmpty(check_No)) {
            showToast(getString(R.string.input_cheackcode));
            return;
        }

        // The invitation number goes under "code" and the SMS code under "verify_code". The
        // password is sent as CommonUtilsOld.EncryptMD5 of the typed text.
        HashMap<String, Object> params = new HashMap<>();
        params.put("nick_name", nickname);
        params.put("phone", phone);
        params.put("password", CommonUtilsOld.EncryptMD5(password));
        params.put("code", myinviteNo);

        // An empty email field sends an empty string under "email" rather than leaving the key
        // out.
        String email = et_email.getText().toString();
        if (StringUtils.isEmpty(email)) {
            params.put("email", "");
        } else {
            params.put("email", email);
        }

        params.put("verify_code", check_No);

        String url = BaseUrlManager.getInstance().getRegisterUrl();
        // The attempt is traced before the request is sent, so it is recorded whether or not
        // registration succeeds.
        Map<String, Object> trace = new HashMap<>();
        trace.put("time", TimeUtils.getCurrentDate());
        trace.put("nickname", nickname);
        TraceManager.INSTANCE.doTraceObjEventTask(this, "B_USER_REGISTER", trace);

        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    // onBefore shows the progress dialog for the request and onAfter hides it;
                    // onError adds nothing beyond the base callback.
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("注册中...");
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
                        // On success the agreement acceptance is stored under KEY_SP_USER_CONTRACT
                        // and a success trace is sent before showwindow decides how to leave. On
                        // failure the server message is shown and the form stays open.
                        if (response.getResultCode()) {
                            SPUtils.put(RegistActivity.this, "KEY_SP_USER_CONTRACT", true);
                            Map<String, Object> trace = new HashMap<>();
                            trace.put("time", TimeUtils.getCurrentDate());
                            trace.put("nickname", nickname);
                            TraceManager.INSTANCE.doTraceObjEventTask(RegistActivity.this, "C_REGISTER_SUCCESS", trace);

                            showwindow();

                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    //if -- 没填邮箱直接跳转到登录界面  else -- 填了邮箱弹框提示填写注册登录
    protected void showwindow() {

        // Reads the email field again here, so the branch depends on what the field holds when the
        // response arrives.
        if (TextUtils.isEmpty(et_email.getText().toString())) {
            showToast("注册成功");
            finish();
        } else {

            // The message joins the go_to text, the typed email and the activate_account text.
            // Only the yes view gets a listener, which dismisses the dialog and finishes the
            // activity.
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.regist_popwindow);
            TextView tv_title = window.findViewById(R.id.title);
            tv_title.setText(getString(R.string.regist_success));
            TextView tv_message = window.findViewById(R.id.alert_tips);
            tv_message.setText(getString(R.string.go_to) + et_email.getText().toString() + getString(R.string.activate_account));
            TextView yes = window.findViewById(R.id.tv_yes);
            TextView view = window.findViewById(R.id.tv_no);
            yes.setOnClickListener(v -> {
                alertDialog.dismiss();
                finish();
            });

        }


    }
}
