/*
 * Screen for setting an operation password. On creation it titles the top bar and reads the
 * integer extra "screen_secret" from the launching intent. It also holds a request to the
 * change-password URL that sends a secret field, shows a progress indicator while the call runs,
 * and reports the outcome as a toast.
 */
package com.rentezo.peakecloud.passage.door.out;

import android.view.View;

import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Description: 出门管理-密码管理-设置操作密码
 */
public class Activity_DoorPsw_Setting extends BaseActivity implements View.OnClickListener {


    private int screen_secret;

    @Override
    protected int initLayout() {
        return R.layout.module_login_screen_swich_activity_layout;
    }

    @Override
    protected void initView() {
        initTopBar("设置操作密码");
        // getExtras() returns null when the intent carries no extras, which would throw here, so
        // launchers must attach a bundle; a bundle without the key yields 0.
        screen_secret = getIntent().getExtras().getInt("screen_secret");
        setListener();
    }

    private void setListener() {
    }

    @Override
    public void onClick(View view) {
    }

    //关闭密码接口
    private void closeOperatePsw() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("secret", "");
        String url = BaseUrlManager.getInstance().getChangeSecPwdUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The progress indicator opened here is paired with hideProgress in
                        // onAfter, so the two must stay together.
                        showProgress("");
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
                        // A true result code shows the fixed notice; any other result shows the
                        // server's own message.
                        if (response.getResultCode()) {
                            showToast("您目前没有设置操作密码");
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }
}
