/*
 * Lets the user type feedback and sends it to the server with the operator ID, closing the screen
 * on success. initView wires the back and save buttons and caches the input field. On each save,
 * submitOpinions reads the text and refuses empty input. Otherwise it posts the parameters as one
 * encoded "params" field, with a progress dialog shown while the request runs. The server's result
 * message is shown as a toast either way.
 */
package com.rentezo.peakecloud.other;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import org.dramenia.MemoryManager;

public class FeedbackAcivity extends BaseActivity {

    /**
     * Assigned just before each request, so it holds the last submit address.
     */
    private String url;//接口
    private EditText inputtext;

    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;

    @Override
    protected int initLayout() {
        return R.layout.module_other_feedback_activity;
    }

    @Override
    protected void initImmersionBar() {
        // The base setup runs first and this screen's settings are applied over it, padding the
        // toolbar below the status bar.
        super.initImmersionBar();
        //解决软键盘与底部输入框冲突问题
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initView() {
        tbTitle.setText(R.string.module_other_feedback_title);
        leftIcon.setOnClickListener(view -> finish());
        findViewById(R.id.tv_Save).setOnClickListener(view -> {
            submitOpinions();

        });
        // inputtext is only assigned here, so submitOpinions depends on initView having run; the
        // save button cannot be tapped before that.
        inputtext= findViewById(R.id.et_hint);

    }

    /*
   * 在线反馈
   * */
    protected void submitOpinions() {
        // Text is sent as typed, and a whitespace-only entry counts as not empty in the check
        // below.
        String suggest = inputtext.getText().toString();
        HashMap<String, Object> params = new HashMap<>();
        params.put("suggest", suggest);
        // The operator ID is read at submit time and goes into the same map as the text.
        params.put("operatorId", MemoryManager.getInstance().getOperatorId());
        if (!TextUtils.isEmpty(suggest)) {
            url = BaseUrlManager.getInstance().getSubmitOpinionsUrl();
            // OkhttpParamsUtils encodes the whole map into the single form field "params".
            OkHttpUtils.post().url(url).addParams("params", OkhttpParamsUtils.getRequestData(params)).build().execute
                    (new ResponseCallback() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            // The dialog appears before sending, and onAfter hides it once the
                            // request ends.
                            showProgress(R.string.fixing);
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
                            // On success the toast is followed by finish(); on failure the screen
                            // stays open with the typed text kept for another try.
                            if (response.getResultCode()) {
                                showToast(response.getResultMsg());
                                finish();
                            } else {
                                showToast(response.getResultMsg());
                            }
                        }
                    });
        } else {
            showToast(getString(R.string.input_your_sugguestion));
        }
    }
}
