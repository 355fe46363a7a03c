/*
 * Lets the user pick three security questions, each from its own server-supplied list, and set an
 * answer for each. getSystemAuth runs on startup and loads the candidate lists into qList1..3.
 * Tapping a slot's arrow opens showpopList for that slot's list, and picking an entry writes the
 * question text and its record id into that slot. Submit calls setAuthInfo, which checks that all
 * three questions and all three answers are filled before posting them, and finishes the screen on
 * success. The class also keeps its own UI-thread toast and a custom progress dialog, which is
 * shown while that request runs.
 */
package com.rentezo.peakecloud.login.auth;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListVieMine_MyDoor_Pop;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.AuthInfolistBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class AuthSettingActivity extends BaseActivity implements View.OnClickListener {
    private EditText answer1;
    private EditText answer2;
    private EditText answer3;
    private TextView tv_question1;
    private TextView tv_question2;
    private TextView tv_question3;
    private TextView summit;
    private TextView forgetmess;
    //获取到权限信息
    private List<AuthInfolistBean.QList1> qList1;
    /**
     * qList1..3 hold the candidates for slots 1 to 3, and each slot uses its own element type.
     * They are assigned only in getSystemAuth's success branch.
     */
    private List<AuthInfolistBean.QList2> qList2;
    private List<AuthInfolistBean.QList3> qList3;
    /**
     * pkGlobalId1..3 are set only when an entry is picked in the popup for that slot. They are
     * sent as record_id1..3 and stay null for any slot the user never picks.
     */
    private String pkGlobalId1;
    private String pkGlobalId2;
    private String pkGlobalId3;
    private ImageView showpop1;
    private ImageView showpop2;
    private ImageView showpop3;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    /**
     * A single dialog reference is kept; showProgress replaces it and hideProgress closes it.
     */
    private ProgressDialog progressBar;

    @Override
    protected int initLayout() {
        return R.layout.module_home_auth_setting_activity_layout;
    }

    @Override
    protected void initView() {
        tbTitle.setText(getResources().getString(R.string.auth_setting));
        answer1 = findViewById(R.id.et_answer1);
        answer2 = findViewById(R.id.et_answer2);
        answer3 = findViewById(R.id.et_answer3);
        tv_question1 = findViewById(R.id.tv_question1);
        tv_question2 = findViewById(R.id.tv_question2);
        tv_question3 = findViewById(R.id.tv_question3);
        summit = findViewById(R.id.tv_summit);
        forgetmess = findViewById(R.id.tv_forgetmess);
        showpop1 = findViewById(R.id.iv_showpop1);
        showpop2 = findViewById(R.id.iv_showpop2);
        showpop3 = findViewById(R.id.iv_showpop3);
        summit.setOnClickListener(this);
        showpop1.setOnClickListener(this);
        showpop2.setOnClickListener(this);
        showpop3.setOnClickListener(this);
        summit.setOnClickListener(this);
        forgetmess.setOnClickListener(this);
        // Loads the candidate lists last, once every view and listener is in place.
        getSystemAuth();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    public void onClick(View v) {
        // Each arrow passes its slot's list together with the slot number. showpopList uses the
        // number to choose the anchor row and which label and id to write, so the list and the
        // number must stay paired.
        switch (v.getId()) {
            case R.id.tv_summit:
                setAuthInfo();
                break;
            case R.id.iv_showpop1:
                showpopList(qList1, 1);
                break;
            case R.id.iv_showpop2:
                showpopList(qList2, 2);
                break;
            case R.id.iv_showpop3:
                showpopList(qList3, 3);
                break;
            default:
                break;
        }
    }

    /**
     * 获取系统权限信息
     */
    private void getSystemAuth() {
        String url = BaseUrlManager.getInstance().getSystemAuthUrl();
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
                            // A success with no data returns early and leaves all three lists
                            // untouched.
                            if (response.getResultData() == null) {
                                return;
                            }

                            AuthInfolistBean bean = new Gson().fromJson(response.getResultData(), AuthInfolistBean.class);

                            qList1 = bean.getQList1();
                            qList2 = bean.getQList2();
                            qList3 = bean.getQList3();
                            //信息是否填写完整
                            if (qList1 == null || qList2 == null || qList3 == null) {
                                // The lists are still assigned here, so a slot whose list came
                                // back non-null stays usable.
                                showToast(" 系统认证信息问题提供不完整 请稍后再试");
                            }
                        } else {
                            CommonUtilsOld.showToast(response.getReturnMsg());
                        }
                    }
                });
    }

    /**
     * These list views are replaced on every popup, and the dismiss listener reads the fields, so
     * it always resets the views of the popup it belongs to.
     */
    private ListView leftLV, rightLV;
    private PopupWindow popupWindow;

    /**
     * Builds a new popup on each call, sized to the full screen width and one fifth of the screen
     * height. For example, a 2000-pixel-tall screen gives a 400-pixel popup. The popup lists the
     * given candidates, and a tap writes the chosen question into the slot given by type.
     */
    private void showpopList(final List mylist, final int type) {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_layout, null);
        leftLV = view.findViewById(R.id.pop_listview_left);
        rightLV = view.findViewById(R.id.pop_listview_right);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        // A non-null background combined with focus lets a touch outside the popup or the Back key
        // dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setHeight(ScreenUtils.getScreenH(this) / 5);
        popupWindow.setWidth(ScreenUtils.getScreenW(this));
        // 弹窗消失，将listview重置化
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Scrolls both lists back to the top so the next popup opens at the first entry.
                leftLV.setSelection(0);
                rightLV.setSelection(0);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();

        } else {

            // The popup drops down beneath the row of the slot being edited.
            switch (type) {
                case 1:
                    popupWindow.showAsDropDown(findViewById(R.id.rl_question1));
                    popupWindow.showAsDropDown(findViewById(R.id.rl_question2));
                    break;
                case 2:
                    popupWindow.showAsDropDown(findViewById(R.id.rl_question2));
                    break;
                case 3:
                    popupWindow.showAsDropDown(findViewById(R.id.rl_question3));
                    break;
                default:
                    break;
            }

            // -1 selects the platform's default popup animation.
            popupWindow.setAnimationStyle(-1);
        }

        // Only the left list is used for this flat list of questions; the right one is hidden.
        rightLV.setVisibility(View.GONE);

        // 填充左面的list
        Adapter_ListVieMine_MyDoor_Pop FirstAdapter = new Adapter_ListVieMine_MyDoor_Pop(this, mylist);
        // The adapter receives the raw list, so the position passed to onItemClick indexes mylist
        // directly.
        leftLV.setAdapter(FirstAdapter);
        leftLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The cast matches the element type of the list paired with this slot number in
                // onClick; a mismatched pair would throw ClassCastException.
                switch (type) {
                    case 1:

                        tv_question1.setText(((AuthInfolistBean.QList1) mylist.get(position)).getQuestion());
                        pkGlobalId1 = ((AuthInfolistBean.QList1) mylist.get(position)).getPkGlobalId();
                        break;
                    case 2:
                        tv_question2.setText(((AuthInfolistBean.QList2) mylist.get(position)).getQuestion());
                        pkGlobalId2 = ((AuthInfolistBean.QList2) mylist.get(position)).getPkGlobalId();
                        break;
                    case 3:
                        tv_question3.setText(((AuthInfolistBean.QList3) mylist.get(position)).getQuestion());
                        pkGlobalId3 = ((AuthInfolistBean.QList3) mylist.get(position)).getPkGlobalId();
                        break;
                    default:
                        break;

                }
                // Closing the popup after a pick also runs the dismiss listener, which resets the
                // scroll position.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 设置权限回答信息
     */
    private void setAuthInfo() {

        // The request body is built first; the checks below decide whether it is sent at all.
        String myanswer1 = answer1.getText().toString();
        String myanswer2 = answer2.getText().toString();
        String myanswer3 = answer3.getText().toString();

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
        if (TextUtils.isEmpty(tv_question1.getText().toString()) || TextUtils.isEmpty(tv_question2.getText().toString()) || TextUtils.isEmpty(tv_question3.getText().toString())) {
            // Questions are checked before answers, so an unchosen question is reported even when
            // every answer is filled.
            showToast(getApplication().getResources().getString(R.string.choose_and_set_answer));
        } else {
            // All three answers must be non-empty, otherwise the answer_every_question toast is
            // shown instead of sending.
            if (!TextUtils.isEmpty(myanswer1) && !TextUtils.isEmpty(myanswer2) && !TextUtils.isEmpty(myanswer3)) {
                String url = BaseUrlManager.getInstance().getSetAuthInfoUrl();
                // The map is serialized into one "params" form field, as on the check screen, but
                // no language header is added here.
                OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(params)).build().execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // This class's own showProgress shows the dialog, and onAfter closes it
                        // whether the request succeeded or failed.
                        showProgress(getApplication().getResources().getString(R.string.setting_now));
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
                            // On success the server's message is shown with a prefix, and the
                            // screen closes.
                            showToast("设置" + response.getReturnMsg());
                            AuthSettingActivity.this.finish();
                        } else {
                            showToast(response.getReturnMsg());
                        }
                    }
                });
            } else {
                showToast(getApplication().getResources().getString(R.string.answer_every_question));
            }
        }
    }

    /**
     * Toast提示信息
     *
     * @param msg 信息内容
     */
    public void showToast(final String msg) {
        // Posting to the UI thread lets network callbacks and other threads call this directly.
        runOnUiThread(() -> CommonUtilsOld.showToast(msg));
    }

    /**
     * 加载进度提示框
     */
    public void showProgress(String message) {
        // Builds a custom progress dialog sized from the screen: three fifths of the width by one
        // tenth of the height. For example, a 1080×1920 screen gives 648×192 pixels. The message
        // argument goes into the custom layout's text view, not into ProgressDialog.show.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // Closes any dialog still showing so that only one is on screen before the reference is
        // replaced.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        progressBar = ProgressDialog.show(this, "温馨提示", "努力加载中......");
        View layout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_style_progress, null);
        // After show(), setContentView swaps the standard progress layout for the custom one.
        progressBar.setContentView(layout);
        //设置progressbar自己定制的布局框大小
        progressBar.getWindow().setLayout(width * 3 / 5, height * 1 / 10);
        ImageView load = layout.findViewById(R.id.loadingImageView);
        load.setVisibility(View.VISIBLE);//设置gif显示view
        // The cast requires loadingImageView's background in the layout to be an
        // AnimationDrawable; any other drawable throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) load.getBackground();
        animationDrawable.start();
        //显示自己定制的tipINFO
        TextView tixi = layout.findViewById(R.id.alert_dialog_tishi_info);
        tixi.setText(message);
        // Back can cancel the dialog, but touching outside it cannot.
        progressBar.setCancelable(true);
        progressBar.setCanceledOnTouchOutside(false);//设置点击progressbar旁边的灰色区域不会取消dialog
    }

    /**
     * 关闭进度提示框
     */
    public void hideProgress() {
        // Returns without effect when no dialog has been created, and dismisses only one that is
        // still showing.
        if (progressBar == null) {
            return;
        }

        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    /**
     * ButterKnife binds this method to the back icon, which closes the screen without saving
     * anything.
     */
    @OnClick(R.id.left_title_iv)
    public void onViewClicked() {
        finish();
    }
}
