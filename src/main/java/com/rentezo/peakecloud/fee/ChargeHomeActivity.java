/*
 * Entry screen for the one-card system. It sets the toolbar title, and wires back to finish and
 * tv_stoptopay to open SearchPlateResultActivity. initData posts a request for the system list,
 * and the reply only raises a toast with the result message. The returned data is not stored or
 * displayed.
 */
package com.rentezo.peakecloud.fee;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.parking.parking.SearchPlateResultActivity;
import com.rentezo.peakecloud.utils.CommonUtilsOld;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Request;

import org.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

public class ChargeHomeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ViewGroup toolbar;
    @BindView(R.id.ll_left)
    LinearLayout leftLayout;
    private TextView tv_stoptopay;

    @Override
    protected int initLayout() {
        return R.layout.module_fee_recharge_activity;
    }

    @Override
    protected void initView() {
        tv_stoptopay = findViewById(R.id.tv_stoptopay);
        tv_stoptopay.setOnClickListener(this);
        tbTitle.setText("一卡通系统");
        leftLayout.setOnClickListener(v -> finish());
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initData() {
        super.initData();
        // The list request starts once, when initData runs.
        getSysList();
    }

    private void getSysList() {
        String url = BaseUrlManager.getInstance().getSysListUrl();
        OkHttpUtils
                .post()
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
                        // Both outcomes show the same toast text, and the null-data return has
                        // nothing after it to skip.
                        if (response.getResultCode()) {
                            showToast("获取一卡通列表:" + response.getResultMsg());
                            if (response.getResultData() == null) {
                                return;
                            }
                        } else {
                            showToast("获取一卡通列表:" + response.getResultMsg());
                        }
                    }
                });
    }

    /**
     * The toast is posted through runOnUiThread, so this method can be called from the network
     * callback's thread.
     */
    public void showToast(String msg) {
        this.runOnUiThread(() -> CommonUtilsOld.showToast(msg));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.tv_stoptopay) {
            intent.setClass(this, SearchPlateResultActivity.class);
            startActivity(intent);
        }
    }
}
