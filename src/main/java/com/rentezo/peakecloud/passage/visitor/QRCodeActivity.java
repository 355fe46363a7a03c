/*
 * Shows a visitor's QR code. initView wires the back button and reads "operateId" and "record_id"
 * from the launching extras, then requests the visit data at once. On a successful reply, the
 * "qrcode_data" string in the JSON result is left-padded with zeros to at least eight characters.
 * The padded string is passed to EncodingHandler.createQRCode with size 800, and the bitmap is
 * shown in the image view. An empty code or a failed result code produces a toast instead, and a
 * JSON parse error is only printed.
 */
package com.rentezo.peakecloud.passage.visitor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.base.BaseActivity;
import com.google.zxing.WriterException;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zxing.encoding.EncodingHandler;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeActivity extends BaseActivity {
    /**
     * Holds the last encoded QR image and stays null until an encode succeeds.
     */
    Bitmap bitmap = null;

    /**
     * Found with findViewById in initView, not bound like the toolbar views.
     */
    ImageView imageview;
    private String qrcode_data;
    private String operateId;
    private String record_id;
    @BindView(R.id.ll_left)
    LinearLayout leftIcon;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;

    @Override
    protected int initLayout() {
        return R.layout.module_passage_visitora_qr_code_activity;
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
        tbTitle.setText(R.string.module_passage_visitor_qr_code);
        leftIcon.setOnClickListener(view -> {
            finish();
        });

        // getExtras() must not be null; either id is null if its key is absent, and it is then
        // sent as a null parameter.
        Bundle bundle = getIntent().getExtras();
        operateId = bundle.getString("operateId");
        record_id = bundle.getString("record_id");

        // Looked up before the request starts, because UpdateUI writes into this view when the
        // reply arrives.
        imageview = findViewById(R.id.imageview);

        getVisitDetail();
    }

    private void getVisitDetail() {
        HashMap<String, Object> params = new HashMap<>();
        // The server receives operateId under the key "sys_id".
        params.put("sys_id", operateId);
        params.put("record_id", record_id);
        String url = BaseUrlManager.getInstance().getVisitDataUrl();
        OkHttpUtils
                .post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        showProgress("正在加载二维码...");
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
                            try {
                                // resultData must be a JSON object string, otherwise a
                                // JSONException is thrown and caught below.
                                JSONObject jsonObject = new JSONObject(response.getResultData());
                                // A missing key reads as empty, so the check below catches it as
                                // well as a value that is present but empty.
                                qrcode_data = jsonObject.optString("qrcode_data", "");     //二维码信息展示
                                if (qrcode_data == null || "".equals(qrcode_data)) {
                                    showToast("生成二维码信息为空，暂时无法生成二维码");
                                } else {
                                    //生成二维码
                                    UpdateUI(qrcode_data);
                                }
                            } catch (JSONException e) {
                                // A malformed result gives no toast, so the screen simply stays
                                // without an image.
                                e.printStackTrace();
                            }
                        } else {
                            showToast(response.getResultMsg());
                        }

                    }
                });
    }


    // 设置图片
    protected void UpdateUI(String code) {
        // Example: "4711" becomes "00004711", while "123456789" is passed through unchanged.
        String paddedCode = padWithZeros(code);
        try {
            // If encoding throws, bitmap keeps its earlier value, null the first time, and that
            // value is what the next line displays.
            bitmap = EncodingHandler.createQRCode(paddedCode, 800);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        imageview.setImageBitmap(bitmap);
    }

    // 不足8位时在前面补0
    private String padWithZeros(String code) {
        // The loop runs 8 − length times, for example 3 times for "12345", and the code is then
        // appended after the zeros.
        String result = "";
        if (code.length() < 8) {
            for (int i = 0; i < 8 - code.length(); i++) {
                result += "0";
            }
            result += code;
        } else {
            result = code;
        }
        return result;
    }
}
