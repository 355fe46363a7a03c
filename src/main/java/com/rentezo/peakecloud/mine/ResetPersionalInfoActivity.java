/*
 * Edits one profile text field, nickname, detailed address or signature, chosen by the int "key"
 * extra (0, 1, 2), with "mess" as the initial text. On save, spaces are stripped and the input is
 * checked. It is then posted, and on success RESULT_OK goes back to PersonInfoActivity, which
 * reloads the profile. Failures show a toast and keep the screen open.
 */
package com.rentezo.peakecloud.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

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

import com.gyf.immersionbar.ImmersionBar;

public class ResetPersionalInfoActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    private EditText inputtext;
    /**
     * A key outside 0–2 sets no title, hint or parameter, though the save button still posts to
     * the base-info URL.
     */
    private int key;// 根据key值决定输入什么 mess 是初始化的字符，或者是提示信息
    private String mess;
    private String url;
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }
    @Override
    protected int initLayout() {
        return R.layout.module_mine_reset_persioninfo_activity;
    }

    @Override
    protected void initView() {
        Bundle bundle = this.getIntent().getExtras();
        // getExtras must be non-null here; a missing "key" reads as 0, so the screen falls back to
        // nickname mode.
        key = bundle.getInt("key");
        mess = bundle.getString("mess");
        if(key==0){
            initTopBar("昵称");
        }else if (key==1){
            initTopBar("详细地址");
        }else if (key==2){
            initTopBar(" 个性签名");
        }
        TextView Save = this.findViewById(R.id.tv_Save);
        final TextView tips = this.findViewById(R.id.tv_tips);
        inputtext = this.findViewById(R.id.et_hint);
        if (key==0){
            inputtext.setText(mess);
            inputtext.setHint("请输入昵称");
            // These limits are enforced in ChangeBaseInfo: 4–20 characters for the nickname, and
            // the character set for every field.
            tips.setText("4-20个字符,可以由中文、英文、数字、 \"_\" 组成");
        }else if (key==1){
            inputtext.setText(mess);
            inputtext.setHint("请输入信息地址");
            tips.setText("精确到街道门牌号");
        }
        else if (key==2){
            inputtext.setText(mess);
            inputtext.setHint("请输入个性签名");
            // INVISIBLE hides the tips but keeps their space in the layout.
            tips.setVisibility(View.INVISIBLE);
        }
        Save.setOnClickListener(v -> ChangeBaseInfo());
    }
    //修改昵称、地址或个性签名
    protected void ChangeBaseInfo() {
        // Only ASCII spaces are removed, so "ab cd" becomes "abcd"; tabs or full-width spaces
        // remain and then fail the character check.
        String input = inputtext.getText().toString().replaceAll(" ","");
        HashMap<String, Object> params = new HashMap<>();
        if (key == 0) {
            params.put("nickName", input);
        } else if (key == 1) {
            params.put("address", input);
        } else if (key == 2) {
            params.put("sign", input);
        }

		// Address has its own endpoint; nickname and signature share the base-info URL with
		// PersonInfoActivity's gender change.
		if(key==1){
            url  =  BaseUrlManager.getInstance().getUpdateAddressUrl();
        }else {
            url  = BaseUrlManager.getInstance().getChangeBaseInfoUrl();
        }

        // Checks run in order: empty, then characters, then length for the nickname only. Length
        // counts UTF-16 units, and each CJK character in the allowed range is one unit, so a
        // two-character Chinese name is rejected.
        if (!TextUtils.isEmpty(input)) {
            if (isLetterDigitOrChinese(input)) {
                if (key == 0 && (input.length() < 4 || input.length() > 20)) {
                    showToast("请输入4—20个字符的昵称");
                    return;
                }
                OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(params)).build().execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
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
                            Intent intent = new Intent();
                            // The caller checks only the result code, so the intent carries no
                            // data.
                            ResetPersionalInfoActivity.this.setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
            } else {
                showToast("不能输入非法字符");
            }
        } else {
            showToast("不能为空");
        }
    }
    /**
     *
     * 判断字符串是否由大小写字母、数字、下划线以及中文组成，只允许输入由这些字符组成的字符串
     */
    public static boolean isLetterDigitOrChinese(String str) {
        // Letters, digits, underscore and CJK U+4E00–U+9FA5. matches() needs the whole string to
        // fit, so an address with '#' or '-' is rejected. The empty string matches, but it is
        // rejected earlier.
        String regex = "[a-zA-Z0-9_\u4E00-\u9FA5]*";
        return str.matches(regex);
    }
}
