/*
 * Lets the user prove their identity by answering the three security questions already set on
 * their account. initView binds the views and calls getSelfAuth, whose response fills the three
 * question labels and the record ids pkGlobalId1..3. The submit button calls verify, which posts
 * each question's text, answer and record id once all three answers are non-empty. On success it
 * opens AuthSettingActivity and closes itself. The record ids are shared between the two requests
 * and stay null until the fetch response has filled them, so verify sends whatever is held at the
 * moment it runs.
 */
package com.rentezo.peakecloud.login.auth;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.AuthInfolistBean2;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;

public class AuthCheckActivity extends BaseActivity implements View.OnClickListener {
    private EditText answer1;
    private EditText answer2;
    private EditText answer3;
    private TextView tv_question1;
    private TextView tv_question2;
    private TextView tv_question3;
    private TextView summit;
    private TextView forgetmess;
    //获取到权限信息
    private String pkGlobalId1;
    /**
     * Together with pkGlobalId1 and pkGlobalId3, these hold the server record ids of the questions
     * shown in slots 1 to 3. getSelfAuth's success branch assigns them, and verify sends them back
     * as record_id1..3.
     */
    private String pkGlobalId2;
    private String pkGlobalId3;
    @BindView(R.id.left_title_iv)
    ImageView leftIcon;
    @BindView(R.id.center_title_tv)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    @Override
    protected int initLayout() {
        return R.layout.module_home_auth_check_activity_layout;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // titleBar(toolbar) keeps the toolbar clear of the status bar, and keyboardEnable(true)
        // lets the layout adjust when the soft keyboard opens so the answer fields can be reached.
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        tbTitle.setText(R.string.check_auth_info);
        leftIcon.setOnClickListener(view -> {
            finish();
        });
        answer1 = findViewById(R.id.et_answer1);
        answer2 = findViewById(R.id.et_answer2);
        answer3 = findViewById(R.id.et_answer3);
        tv_question1 = findViewById(R.id.tv_question1);
        tv_question2 = findViewById(R.id.tv_question2);
        tv_question3 = findViewById(R.id.tv_question3);
        summit = findViewById(R.id.tv_summit);
        forgetmess = findViewById(R.id.tv_forgetmess);
        summit.setOnClickListener(this);
        forgetmess.setOnClickListener(this);
        // The fetch runs last, after every view is bound, because its callback writes straight
        // into tv_question1..3.
        getSelfAuth();
    }

    /**
     * Collects the three typed answers and pairs each with the question label and record id of its
     * slot. It sends them to the verify URL only when no answer is empty.
     */
    private void verify() {
        String myanswer1 = answer1.getText().toString();
        String myanswer2 = answer2.getText().toString();
        String myanswer3 = answer3.getText().toString();

        // The map is filled before validation, and the question text is read from the labels, so
        // it is empty if getSelfAuth has not yet filled them.
        HashMap<String, Object> params = new HashMap<>();
        params.put("record_id1", pkGlobalId1);
        params.put("question1", tv_question1.getText().toString());
        params.put("answer1", myanswer1);
        params.put("record_id2", pkGlobalId2);
        params.put("question2", tv_question2.getText().toString());
        params.put("answer2", myanswer2);
        params.put("record_id3", pkGlobalId3);
        params.put("question3", tv_question3.getText().toString());
        params.put("answer3", myanswer3);
        //信息是否填写完整
        if (!TextUtils.isEmpty(myanswer1) && !TextUtils.isEmpty(myanswer2) && !TextUtils.isEmpty(myanswer3)) {
            String url = BaseUrlManager.getInstance().getAuthVerifyUrl();
            // The whole map is serialized by OkhttpParamsUtils into a single "params" form field,
            // and the user's saved language setting is sent as a header.
            OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(params))
                    .addHeader("language", SharedPreferencesUtils.getString(getApplicationContext(), "language"))
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            // The progress indicator opens before the request and is closed in
                            // onAfter.
                            showProgress(R.string.setting_now);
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
                            // A positive result code moves on to setting new questions, and
                            // finish() removes this screen so Back does not return to it.
                            if (response.getResultCode()) {
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), AuthSettingActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                showToast(response.getResultMsg());
                            }
                        }
                    });
        } else {
            // Reached when any one of the three answers is empty; no request is sent.
            showToast(getApplication().getResources().getString(R.string.answer_every_question));
        }
    }

    /**
     * 获取自身权限信息
     */
    private void getSelfAuth() {
        // Loads the current user's three questions. The request carries no parameters and no
        // language header.
        String url = BaseUrlManager.getInstance().getSelfAuthUrl();
        OkHttpUtils.post().url(url)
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
                        if (response.getResultCode()) {
                            // resultData holds JSON that Gson maps to AuthInfolistBean2, whose
                            // list gives the questions in slot order.
                            AuthInfolistBean2 bean2 = new Gson().fromJson(response.getResultData(), AuthInfolistBean2.class);
                            List<AuthInfolistBean2.QList> qList = bean2.getList();
                            // Entries map to slots by position: entry 0 goes to
                            // question1/pkGlobalId1, entry 1 to question2/pkGlobalId2 and entry 2
                            // to question3/pkGlobalId3.
                            if (qList != null && qList.size() != 0) {
                                tv_question1.setText(qList.get(0).getQuestion());
                                tv_question2.setText(qList.get(1).getQuestion());
                                tv_question3.setText(qList.get(2).getQuestion());
                                pkGlobalId1 = qList.get(0).getPkGlobalId();
                                pkGlobalId2 = qList.get(1).getPkGlobalId();
                                pkGlobalId3 = qList.get(2).getPkGlobalId();
                            }
                        } else {
                            // On a failed result, the server's return message is shown through
                            // CommonUtilsOld rather than the activity's showToast.
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_summit:
                verify();
                break;
            case R.id.tv_forgetmess:
                // Opens the forgotten-answers flow and closes this screen, so it is not left on
                // the back stack.
                ForgetAuthInfoActivity.gotoForgetAuthPage(this);
                finish();
                break;
            default:
                break;
        }
    }
}
