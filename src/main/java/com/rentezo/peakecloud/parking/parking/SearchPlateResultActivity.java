/*
 * Shows a parking fee and pays it. With position 0 the fee arrives as a ParkingPriceBean extra
 * under SearchPlateActivity.SER_KEY; with position 3 the screen reads scan_result and fetches the
 * fee itself through getPrice. The radio group sets paymethod, and the pay button posts the bean's
 * operator, price and attach together with that method to the pay-info endpoint. For method 1 the
 * returned payInfo goes to the Alipay SDK's PayTask on a worker thread, and the outcome comes back
 * through handler to the main thread as a toast.
 */
package com.rentezo.peakecloud.parking.parking;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.base.BaseActivity;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.bean.ParkingPriceBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.payutils.PayResult;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPlateResultActivity extends BaseActivity {
    private RadioButton myradiobutton1;// 微信
    private RadioButton myradiobutton2;// 支付宝
    private RadioButton myradiobutton3;// 银联
    private TextView pay;// 支付按钮
    private TextView fee;// 支付费用
    private RadioGroup payTypeGroup;// 支付方式
    /**
     * Only the values 0 and 3 are read by initView.
     */
    private int position;// 跳转方式
    private ParkingPriceBean bean;// 停车费用
    private TextView enter_time;// 进场时间
    private TextView out_time;// 出场时间
    protected static final int SDK_PAY_FLAG = 1;
    /**
     * Sent as pay_type. It stays 0 until the radio group reports a change, and the listener sets
     * it to 0, 1, 2 or 3.
     */
    private int paymethod = 0;
    private int type;// 扫码的判断
    /**
     * Created with the no-argument Handler constructor during activity construction, so it is
     * bound to the main thread's Looper. The payment thread's result is therefore handled where UI
     * calls are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SearchPlateResultActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a success closes the screen; a pending or failed payment leaves it
                        // open so the user can try again.
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SearchPlateResultActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(SearchPlateResultActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.module_parking_search_result_activiy;
    }


    @Override
    protected void initView() {
        // Callers must supply extras carrying "position", since the bundle is used without a null
        // check.
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("position");
        switch (position) {
            case 0: {// 按车牌进入的
                bean = (ParkingPriceBean) getIntent().getSerializableExtra(SearchPlateActivity.SER_KEY);
            }
            break;
            case 3: {// 3表示扫码进入的
                String scanResult = bundle.getString("scan_result");
                type = bundle.getInt("type");
                showToast("扫码支付过来的：" + scanResult);
            }
            break;
        }

        pay = findViewById(R.id.tv_pay);
        fee = findViewById(R.id.tv_fee);
        enter_time = findViewById(R.id.enter_time_tv);
        out_time = findViewById(R.id.out_time_tv);
        payTypeGroup = findViewById(R.id.radiogroup);
        myradiobutton1 = findViewById(R.id.rb1);
        myradiobutton2 = findViewById(R.id.rb2);
        myradiobutton3 = findViewById(R.id.rb3);
        // This runs after the views are bound because it writes into them. For position 3 the
        // fields stay blank until getPrice's response fills them.
        switch (position) {
            case 0: {
                enter_time.setText(bean.getStart_date());
                out_time.setText(bean.getEnd_date());
                fee.setText(bean.getPrice() + "元");
            }
            break;
            case 3: {//3表示扫码进入的
                getPrice(bundle.getString("scan_result"));
            }
            break;
        }
        // The method is worked out from which button is checked, not from checkedId. Checking rb2,
        // for example, gives 1, and a state where none of rb1 to rb3 is checked gives 3.
        payTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (myradiobutton1.isChecked()) {       //微信支付
                paymethod = 0;
                showToast("微信支付：" + paymethod);
            } else if (myradiobutton2.isChecked()) { //支付宝支付
                paymethod = 1;
                showToast("支付宝支付：" + paymethod);
            } else if (myradiobutton3.isChecked()) { //银联支付
                paymethod = 2;
                showToast("银联支付" + paymethod);
            } else {                              //钱包支付
                paymethod = 3;
                showToast("钱包支付" + paymethod);
            }
        });
        // The toast shows as soon as the request is queued, before any answer comes back.
        pay.setOnClickListener(v -> {
            getPayInfo();
            showToast("付款");
        });
    }

    /**
     * 获取扫码的停车费用
     */
    private void getPrice(String scanResult) {
        // Sends the same query as the plate search, but fills this screen in place instead of
        // opening another one. This screen closes when there is nothing to pay or the server
        // reports failure.
        HashMap<String, Object> params = new HashMap<>();
        params.put("car_or_card_number", scanResult);
        params.put("type", 0);
        params.put("operatorId", SharedPreferencesUtils.getString(getApplicationContext(), "operateId"));
        OkHttpUtils.post()
                .url(BaseUrlManager.getInstance().getParkPrice())
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
                .build()
                .execute(new ResponseCallback() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getResultCode()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getResultData());
                                String start_time = jsonObject.optString("start_date", "2016/07/18");
                                String end_time = jsonObject.optString("end_date", "");
                                if (start_time.equals(end_time)) {
                                    showToast("您没有车牌支付信息");
                                    finish();
                                } else {
                                    bean = new ParkingPriceBean();
                                    bean.setStart_date(start_time);
                                    bean.setEnd_date(end_time);
                                    bean.setPrice(jsonObject.optDouble("price", 0.00));
                                    bean.setRecord_id(jsonObject.optString("record_id", ""));
                                    bean.setAttach(jsonObject.optString("attach", ""));
                                    bean.setOperatorId(SharedPreferencesUtils.getString(getApplicationContext(), "operateId"));
                                    enter_time.setText(bean.getStart_date());
                                    out_time.setText(bean.getEnd_date());
                                    fee.setText(bean.getPrice() + "元");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(response.getResultMsg());
                            finish();
                        }
                    }
                });
    }

    /**
     * 获取支付信息
     */
    private void getPayInfo() {
        // Everything except pay_type comes from bean, so bean must be set first; for a scanned
        // entry that means the fee lookup has already returned.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pay_type", paymethod);
        params.put("operatorId", bean.getOperatorId());
        params.put("price", bean.getPrice());
        params.put("attach", bean.getAttach());
        String url = BaseUrlManager.getInstance().getParkPayInfo();
        OkHttpUtils.post()
                .url(url)
                .addParams("params", OkhttpParamsUtils.getRequestData(params))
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
                            // paymethod is read when the response arrives, so a radio change made
                            // while the request is in flight decides the branch.
                            switch (paymethod) {
                                case 1: {// 支付宝支付
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getResultData());
                                        String str_payInfo = jsonObject.optString("payInfo", "");
                                        // Every backslash is stripped from payInfo before it is
                                        // handed to PayByAlipay.
                                        String payParams = str_payInfo.replace("\\", "");
                                        PayByAlipay(payParams);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                                case 2: {// 银行卡支付
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.getResultData());
                                        String str_payInfo = jsonObject.optString("payInfo", "");
                                        str_payInfo.replace("\\", "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            }
                        } else {
                            showToast(response.getResultMsg());
                        }
                    }
                });
    }

    /**
     * 支付宝支付
     */
    protected void PayByAlipay(String payParams) {
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread. Its result
        // string is posted to handler as an SDK_PAY_FLAG message.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(SearchPlateResultActivity.this);
            // 参数：订单信息
            String result = alipay.pay(payParams, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
