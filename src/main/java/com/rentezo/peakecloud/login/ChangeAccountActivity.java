/*
 * Screen for changing the phone number bound to the account. On start it fetches the user's
 * security questions into quslist, and the question row opens a popup where picking one sets the
 * shown question and pkGlobalId. Asking for a code first checks the new number, then shows a
 * captcha dialog whose confirmation starts a 60-second resend countdown on a Timer. Both submit
 * buttons run the same validation chain and post every field with the password hashed. A
 * successful post shows a dialog that can restart the app at its launch screen.
 */
package com.rentezo.peakecloud.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.elnevo.dialog.input.CaptchaInputDialog;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListVieMine_MyDoor_Pop3;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.AuthQuesBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.ScreenUtils;
import com.rentezo.peakecloud.utils.StrUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import org.dramenia.MemoryManager;

public class ChangeAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_password, et_answer, et_oldphone, et_checknum, et_phone;
    private TextView question, sign, email_change, summit;
    private ImageView showpop;
    private ListView leftLV;
    private ListView rightLV;
    private PopupWindow popupWindow;
    private AlertDialog alertDialog;
    private String phone;
    private ProgressDialog progressBar;
    /**
     * Set only when getSelfAuth gets a successful response with data; it stays null until then.
     */
    private List<AuthQuesBean.QusList> quslist;
    /**
     * Id of the question picked in the popup, sent as record_id; it stays null if no question was
     * picked.
     */
    private String pkGlobalId;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;

    @Override
    protected int initLayout() {
        return R.layout.module_home_reset_phone_activity_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initView() {
        tbTitle.setText(getResources().getString(R.string.change_phone));
        et_phone = findViewById(R.id.et_phone);
        et_checknum = findViewById(R.id.et_checknum);
        et_oldphone = findViewById(R.id.et_oldphone);
        et_password = findViewById(R.id.et_password);
        et_answer = findViewById(R.id.et_answer);
        sign = findViewById(R.id.tv_sign);
        tv_getCode = findViewById(R.id.tv_getCode);
        question = findViewById(R.id.tv_question);
        summit = findViewById(R.id.summit);
        email_change = findViewById(R.id.email_change);
        showpop = findViewById(R.id.iv_showpop);
        tv_getCode.setOnClickListener(this);
        summit.setOnClickListener(this);
        email_change.setOnClickListener(this);
        showpop.setOnClickListener(this);
        // The questions are requested during setup so the popup has a list to show.
        getSelfAuth();
    }
    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_showpop:
                showpop();
                break;
            case R.id.summit:
                // The two submit buttons differ only in the way value they send: 0 for the main
                // button and 1 for the email button.
                ChangePhoneByInfo(0);
                break;
            case R.id.email_change:
                ChangePhoneByInfo(1);
                break;
            case R.id.tv_getCode:
                // Kept in a field because showCaptchaDialog passes it to the captcha dialog.
                phone = et_phone.getText().toString();
                if (!StrUtil.isMobileNO(phone)) {
                    showToast(getString(R.string.error_phone));
                    // Returns the button to its idle text and clickable state before leaving
                    // without a dialog.
                    tv_getCode.setClickable(true);
                    tv_getCode.setText(getString(R.string.getcheckcode));
                    return;
                }
                showCaptchaDialog();

                break;
        }
    }

    /*显示下拉框*/
    private void showpop() {

        // A new popup and new list views are built on every tap, so the listener and adapter set
        // below belong to this instance only.
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        leftLV = view.findViewById(R.id.pop_listview_left);
        rightLV = view.findViewById(R.id.pop_listview_right);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setFocusable(true);
        //设置popu的高度
        popupWindow.setHeight(ScreenUtils.getScreenH(this) / 5);
        //设置popu的宽度
        popupWindow.setWidth(ScreenUtils.getScreenW(this));
        // When the popup closes, both lists scroll back to their first row.
        popupWindow.setOnDismissListener(() -> {
            leftLV.setSelection(0);//让listView回到顶部
            rightLV.setSelection(0);
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            //在哪里显示popu框
            popupWindow.showAsDropDown(findViewById(R.id.rl_question));
        }

        popupWindow.setAnimationStyle(-1);
        // Only the left list is used; the right list is hidden.
        rightLV.setVisibility(View.GONE);
        Adapter_ListVieMine_MyDoor_Pop3 firstAdapter = new Adapter_ListVieMine_MyDoor_Pop3(
                this, quslist);
        leftLV.setAdapter(firstAdapter);
        //辅助的listview
        leftLV.setOnItemClickListener((parent, view1, position, id) -> {
            // Position indexes quslist directly, because the adapter was built from that same
            // list.
            question.setText(quslist.get(position).getQuestion());
            pkGlobalId = quslist.get(position).getPkGlobalId();
            popupWindow.dismiss();
        });
    }

    /**
     * Seconds left before the code can be requested again; it is reset to 60 once it reaches zero.
     */
    int recLen = 60;
    TextView tv_getCode;
    private Timer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel(); // the countdown ends with the screen
    }

    private void showCaptchaDialog() {
        // The dialog gets the captcha URL, the checked phone number and the number for the
        // change-phone SMS type.
        CaptchaInputDialog inputDialog = CaptchaInputDialog.newInstance(R.string.module_login_input_captcha_title, BaseUrlManager.getInstance().getCaptcha(), phone, EnumSmsType.change_phone.getValue());
        // The countdown starts only when the captcha dialog is confirmed.
        inputDialog.setPositiveListener(() -> {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the view updates are posted to
                    // the UI thread.
                    runOnUiThread(() -> {
                        // Worked example: after 1 s the button shows 59 and is disabled. At 60 s
                        // recLen reaches 0, the timer is cancelled, the button shows its send text
                        // again and becomes clickable, and recLen goes back to 60.
                        recLen--;
                        tv_getCode.setText(recLen + getApplicationContext().getString(R.string.send_again_latter));
                        tv_getCode.setClickable(false);
                        if (recLen <= 0) {
                            timer.cancel();
                            tv_getCode.setText(getApplicationContext().getString(R.string.send_cheackcode));
                            tv_getCode.setClickable(true);
                            recLen = 60;
                        }
                    });
                }
            };
            // The first tick comes after 1000 ms and then one every 1000 ms.
            timer.schedule(timerTask, 1000, 1000);
        });
        inputDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * 获取用户密保问题
     */
    private void getSelfAuth() {
        // The request is posted with no parameters; the server returns the questions for the
        // current user.
        String url = BaseUrlManager.getInstance().getSelfAuthUrl();
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(okhttp3.Request request) {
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
                        if (response.getResultCode()) {
                            // A successful response without data leaves quslist as it was.
                            if (response.getResultData() == null) {
                                return;
                            }
                            // The result data is a JSON string parsed into AuthQuesBean, whose
                            // list holds the questions.
                            AuthQuesBean bean = new Gson().fromJson(response.getResultData(), AuthQuesBean.class);
                            quslist = bean.getList();
                        } else {
                            // On failure the server's return message is shown, and quslist is not
                            // changed.
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    private void ChangePhoneByInfo(int way) {

        /**
         * @param phone     新手机号
         * @param password  登入密码
         * @param code      验证码
         * @param old_phone 旧手机号
         * @param answer    问题答案
         * @param record_id 问题ID
         * @param way       变更方式
         *                  解绑手机号,绑定新手机
         */

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The map is filled before validation, but it is sent only if every check below passes.
        String phone = et_phone.getText().toString();
        String password = et_password.getText().toString();
        String oldphone = et_oldphone.getText().toString();

        String answer = et_answer.getText().toString();
        params.put("phone", phone);
        // Only the EncryptMD5 hash of the password goes into the request.
        params.put("password", CommonUtilsOld.EncryptMD5(password));
        params.put("code", et_checknum.getText().toString());
        params.put("old_phone", oldphone);
        // pkGlobalId is null here if the user never picked a question in the popup.
        params.put("record_id", pkGlobalId);
        params.put("answer", answer);
        params.put("way", way);

        String url = BaseUrlManager.getInstance().getChangePhoneUrl();
        // The checks run in order: new phone not empty, old phone not empty, old phone matches the
        // stored phone, check code not empty. The first one that fails shows its own toast and
        // nothing is sent.
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            if (!TextUtils.isEmpty(oldphone)) {
                // The typed old number goes through InsteadwithStar before it is compared with the
                // phone held by MemoryManager, so a match is judged on that converted form.
                if (!StrUtil.InsteadwithStar(oldphone).equals(MemoryManager.getInstance().getPhone())) {
                    showToast(getResources().getString(R.string.pswnotthesame));
                } else {
                    //已确认新老手机号是否为空,确定新手机号|老手机号正确,

                    if (!TextUtils.isEmpty(et_checknum.getText().toString())) {
                        OkHttpUtils.post()
                                .url(url)
                                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                                .build()
                                .execute(new ResponseCallback() {
                                    @Override
                                    public void onBefore(okhttp3.Request request) {
                                        super.onBefore(request);
                                        // Pairs with hideProgress in onAfter, so the dialog covers
                                        // the time the request is in flight.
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
                                        if (response.getResultCode()) {
                                            showToast(response.getResultMsg() + ",请先去邮箱激活账号，并重新登陆");
                                            // Touching outside the dialog does not close it, so
                                            // the user must choose yes or no.
                                            alertDialog = new AlertDialog.Builder(ChangeAccountActivity.this).create();
                                            alertDialog.setCanceledOnTouchOutside(false);
                                            alertDialog.show();

                                            Window window = alertDialog.getWindow();
                                            // The window content is replaced after show(), so the
                                            // dialog displays the custom layout rather than a
                                            // plain alert.
                                            window.setContentView(R.layout.test);
                                            ((TextView) window.findViewById(R.id.title)).setText("已经发送变更设置链接到你的邮箱");
                                            ((TextView) window.findViewById(R.id.alert_tips)).setText("去邮箱激活,再重新登录？");
                                            TextView yes = window.findViewById(R.id.tv_yes);
                                            TextView no = window.findViewById(R.id.tv_no);
                                            yes.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alertDialog.dismiss();
                                                    // Yes relaunches the app's launch activity with
                                                    // CLEAR_TOP and closes this screen, so the user
                                                    // starts again from the entry screen.
                                                    Intent i = getBaseContext().getPackageManager()
                                                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    startActivity(i);
                                                    finish();
                                                }
                                            });
                                            no.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // No closes only the dialog and leaves the user on
                                                    // this screen.
                                                    alertDialog.dismiss();
                                                }
                                            });


                                        } else {
                                            showToast(response.getResultMsg());
                                        }
                                    }
                                });
                    } else {
                        showToast(getResources().getString(R.string.input_cheackcode));
                    }
                }
            } else {
                showToast(getResources().getString(R.string.input_old_phoneno));
            }
        } else {
            showToast(getResources().getString(R.string.inputphoneno));
        }
    }

    public void showToast(final String msg) {
        // Posting to the UI thread lets network callbacks and other threads call this method too.
        runOnUiThread(() -> {
            CommonUtilsOld.showToast(msg);
        });
    }

    // 显示进度条
    public void showProgress(String message) {
        // The screen size sets the dialog size: three fifths of the width by one tenth of the
        // height, for example 648 by 192 px on a 1080 by 1920 screen.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）

        // An open dialog is closed first so that only one progress dialog is shown at a time.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        // show() creates and displays the dialog. Its content is then swapped for the custom
        // layout, so the title and message given here are replaced and the message argument is
        // what appears.
        progressBar = ProgressDialog.show(this, "温馨提示", "努力加载中......");
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.alert_dialog_style_progress, null);
        progressBar.setContentView(layout);
        progressBar.getWindow().setLayout(width * 3 / 5, height * 1 / 10);

        ImageView load = layout.findViewById(R.id.loadingImageView);
        load.setVisibility(View.VISIBLE);
        // The image's background in the layout must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) load.getBackground();
        animationDrawable.start();

        TextView tixi = layout.findViewById(R.id.alert_dialog_tishi_info);
        tixi.setText(message);

        // Back can close the dialog, but touching outside it cannot.
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);
    }

    public void hideProgress() {
        // Does nothing when showProgress has never run.
        if (progressBar == null) {
            return;
        }
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

}
