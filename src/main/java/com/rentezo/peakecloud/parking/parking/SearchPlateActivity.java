/*
 * Lets the user enter a licence plate on a custom keyboard, or pick one of their saved cars, and
 * looks up the unpaid parking fee for it. On startup it loads the saved car list over HTTP into
 * mCarData and, when the connection index is 1, opens a websocket client. getPrice first offers
 * the query to that client and falls back to an HTTP post when there is no client or the send is
 * refused. Both the websocket answer and a payable HTTP answer become a ParkingPriceBean, which is
 * passed to FeeHomeActivity with position 0 and type 2 before this screen finishes. The websocket
 * client is released in onStop.
 */
package com.rentezo.peakecloud.parking.parking;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.base.BaseActivity;
import com.google.gson.Gson;
import com.rentezo.callback.ResponseCallback;
import com.rentezo.peakecloud.R;
import com.rentezo.peakecloud.adapter.Adapter_ListView_MyplateType;
import com.rentezo.peakecloud.api.BaseUrlManager;
import com.rentezo.peakecloud.api.ServiceVector;
import com.rentezo.peakecloud.bean.CarlistBean;
import com.rentezo.peakecloud.bean.ParkingPriceBean;
import com.rentezo.peakecloud.bean.ResponseBean;
import com.rentezo.peakecloud.fee.FeeHomeActivity;
import com.rentezo.peakecloud.login.LoginActivity;
import com.rentezo.peakecloud.utils.EnumSmsType;
import com.rentezo.peakecloud.utils.KeyboardUtils;
import com.rentezo.peakecloud.utils.OkhttpParamsUtils;
import com.rentezo.peakecloud.utils.SharedPreferencesUtils;
import com.rentezo.peakecloud.utils.StringUtils;
import com.elvilio.WsClient;
import com.elvilio.core.impl.config.WsConfig;
import com.elvilio.model.BaseWsMsg;
import com.elvilio.model.ParkFeeData;
import com.elvilio.model.ParkFeeParamData;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import com.gyf.immersionbar.ImmersionBar;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按车牌 查询 停车费用
 */
public class SearchPlateActivity extends BaseActivity {
    @BindView(R.id.ll_left)
    LinearLayout leftLayout;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.toolbar)
    ConstraintLayout toolbar;
    /**
     * Plate input handed to KeyboardUtils; the search button reads its text, and choosing a saved
     * car overwrites it.
     */
    private EditText mPalteEdit;
    private KeyboardUtils keyboardUtil;
    /**
     * Null until getCarList's response arrives; the choose-plate button treats null and an empty
     * list alike and only shows a toast.
     */
    private List<CarlistBean.CarData> mCarData;
    /**
     * Assigned only by makeWsConn; while it is null, getPrice always goes over HTTP.
     */
    private WsClient client;

    /**
     * Bundle key for the ParkingPriceBean extra; SearchPlateResultActivity reads the bean back
     * through this same constant, so both sides change together.
     */
    protected final static String SER_KEY = "com.rentezo.peakecloud";

    @Override
    protected int initLayout() {
        return R.layout.module_parking_search_plate_activity;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(true).init();
    }

    @Override
    protected void initView() {
        tbTitle.setText(R.string.module_parking_car_search_plate_title);
        mPalteEdit = findViewById(R.id.id_keyboard);
        // The helper is built once per activity instance; the system input method is hidden before
        // the helper's own keyboard is shown.
        if (keyboardUtil == null) {
            keyboardUtil = new KeyboardUtils(this, mPalteEdit);
            keyboardUtil.hideSoftInputMethod();
            keyboardUtil.showKeyboard();
        }

        // Fired right away and answered asynchronously, so a tap on the choose-plate button before
        // the reply arrives still sees mCarData as null.
        getCarList();
        // The developer screen's connection type 1 asks the fee over the websocket.
        if (ServiceVector.getInstance().getConnIndex(this) == 1) {
            makeWsConn();
        }

        // The raw text is passed on as typed; the empty-plate check happens inside getPrice.
        findViewById(R.id.tv_search).setOnClickListener(view -> {
            getPrice(mPalteEdit.getText().toString());
        });

        findViewById(R.id.tv_choosemyplate).setOnClickListener(view -> {
            if (mCarData == null || mCarData.size() == 0) {
                showToast("您没有添加过车辆");
            } else {
                showpop(mCarData);
            }
        });
        leftLayout.setOnClickListener(v -> finish());
    }

    /**
     * The socket address comes from shared preferences under KEY_WS_URL, with a built-in fallback
     * when none is stored. Every incoming message is routed to parseWsMsg.
     */
    private void makeWsConn() {
        WsConfig wsConfig = new WsConfig.Builder()
                .wsUrl(SharedPreferencesUtils.getString(this, "KEY_WS_URL", "ws://ws-test.example:1234?clientType=ANDROID"))
                .context(SearchPlateActivity.this)
                .build();
        client = WsClient.newWsInstance(wsConfig);
        client.setOnWsMessageCallback(data -> parseWsMsg(data));
    }

    /**
     * A message whose result flag is false only shows its text in a long toast. Successful
     * messages are dispatched on their type, and any type other than PARKING_FEE or NOTICE is
     * ignored.
     */
    private void parseWsMsg(BaseWsMsg data) {
        if (!data.isResult()) {
            Toast.makeText(this, data.getMsg(), Toast.LENGTH_LONG).show();
        } else {
            String type = data.getType();
            switch (type) {
                case "PARKING_FEE": {
                    doPayParkingFeeTask(data);
                }
                break;
                case "NOTICE": {
                    doWebSocketNoticeTask(data);
                }
                break;
            }
        }
    }

    /**
     * Turns the websocket fee payload into the same bean the HTTP path builds. The amount is
     * divided by 100 after a cast to double, so an unpaid amount of 1250 becomes a price of 12.5
     * instead of being truncated to 12. The end date is left empty, and the whole raw payload is
     * kept as attach.
     */
    private void doPayParkingFeeTask(BaseWsMsg data) {
        ParkFeeData feeData = JSON.parseObject(data.getData(), ParkFeeData.class);
        ParkingPriceBean parkingPriceBean = new ParkingPriceBean();
        parkingPriceBean.setStart_date(feeData.getEntryTime());
        parkingPriceBean.setEnd_date("");
        parkingPriceBean.setPrice(((double) feeData.getUnPayAmount()) / 100);
        parkingPriceBean.setRecord_id(feeData.getFeeId());
        parkingPriceBean.setAttach(data.getData());
        parkingPriceBean.setOperatorId(SharedPreferencesUtils.getString(getApplicationContext(), "operateId"));
        Intent mIntent = new Intent(getApplicationContext(), FeeHomeActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(SER_KEY, parkingPriceBean);
        mBundle.putInt("position", 0);
        mBundle.putInt("type", 2);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        // Finishing removes this screen from the back stack, so leaving FeeHomeActivity does not
        // return here.
        finish();
    }

    private void doWebSocketNoticeTask(BaseWsMsg data) {
        String notice = data.getMsg();
        if (StringUtils.isNotEmpty(notice)) {
            Toast.makeText(this, notice, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取车列表
     */
    private void getCarList() {
        // Sends the stored operator id, wrapped by OkhttpParamsUtils into a single "params" form
        // field. The response has three outcomes: the time_out error code sends the user to
        // LoginActivity and closes this screen; success stores the list, or keeps the old value
        // when the data is null; any other result shows the server message.
        String url = BaseUrlManager.getInstance().getCarListUrl();
        Map<String, Object> params = new HashMap();
        params.put("operator_id", SharedPreferencesUtils.getString(this, "operateId", null));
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

                    // Network failures get only the base callback's handling, so mCarData stays as
                    // it was.
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.getErrorCode() == EnumSmsType.time_out.getValue()) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            if (response.getResultCode()) {
                                if (response.getResultData() == null) return;
                                Gson mGson = new Gson();
                                CarlistBean mCarlist = mGson.fromJson(response.getResultData(), CarlistBean.class);
                                mCarData = mCarlist.getList();
                            } else {
                                showToast(response.getResultMsg());
                            }
                        }
                    }
                });
    }

    /**
     * The dialog is shown before its window's content view is replaced, because AlertDialog sets
     * up its own layout when first shown and would otherwise overwrite this one. Touching outside
     * the dialog does not close it.
     */
    protected void showpop(final List<CarlistBean.CarData> mylist) {
        AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.show();
        Window window1 = alertDialog1.getWindow();
        window1.setContentView(R.layout.alert_wallet);
        TextView tv_title1 = window1.findViewById(R.id.title);
        ListView wallet_lv1 = window1.findViewById(R.id.wallet_lv);
        tv_title1.setText(getResources().getString(R.string.please_choose_your_car_plate));
        Adapter_ListView_MyplateType mAdapter = new Adapter_ListView_MyplateType(this, mylist);
        wallet_lv1.setAdapter(mAdapter);
        // Picking a row copies that car's plate into the input field, closes the dialog and starts
        // the fee lookup at once.
        wallet_lv1.setOnItemClickListener((parent, view, position, id) -> {
            CarlistBean.CarData carData = mylist.get(position);
            String plate = carData.getLicense();// 获取车牌
            mPalteEdit.setText(plate);
            alertDialog1.dismiss();
            getPrice(plate);
        });
    }

    /**
     * Sends a ParkFeeParamData with type 0, the plate and the stored operator id, which are the
     * same values the HTTP query carries. The boolean from the client is returned unchanged, and
     * false makes getPrice fall back to HTTP.
     */
    private boolean getParkFeeWs(String plate) {
        String operatorId = SharedPreferencesUtils.getString(getApplicationContext(), "operateId");

        HashMap<String, Object> params = new HashMap<>();
        params.put("car_or_card_number", plate);
        params.put("type", 0);
        params.put("operatorId", operatorId);

        ParkFeeParamData data = new ParkFeeParamData();
        data.setType(0);
        data.setCar_or_card_number(plate);
        data.setOperatorId(operatorId);

        return client.sendGetPakeFreeMsg(operatorId, data);
    }

    /**
     * 获取车牌费用
     */
    private void getPrice(String plateNum) {
        // The request body is built before the plate is checked; an empty plate ends in a toast
        // and sends nothing.
        HashMap<String, Object> params = new HashMap<>();
        params.put("car_or_card_number", plateNum);
        params.put("type", 0);
        params.put("operatorId", SharedPreferencesUtils.getString(getApplicationContext(), "operateId"));
        String requestData = OkhttpParamsUtils.getRequestData(params);
        String url = BaseUrlManager.getInstance().getParkPrice();
        if (!TextUtils.isEmpty(plateNum)) {
            // Sent on the websocket when one is open; its answer comes to parseWsMsg.
            if (client != null && getParkFeeWs(plateNum)) {
                return;
            }
            OkHttpUtils.post()
                    .url(url)
                    .addParams("params", requestData)
                    .build()
                    .execute(new ResponseCallback() {
                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            // The progress indicator appears in onBefore and is hidden in onAfter,
                            // so it covers exactly the life of this request.
                            showProgress("正在查询...");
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
                                    // Missing fields take defaults, with price defaulting to 0.
                                    // When start_date equals end_date the answer is treated as
                                    // having nothing to pay and only a toast is shown; otherwise
                                    // the values go into a bean for FeeHomeActivity.
                                    JSONObject jsonObject = new JSONObject(response.getResultData());
                                    String start_time = jsonObject.optString("start_date", "2016/07/18");
                                    String end_time = jsonObject.optString("end_date", "");
                                    String record_id = jsonObject.optString("record_id", "");
                                    String attach = jsonObject.optString("attach", "");
                                    double fee = jsonObject.optDouble("price", 0.00);
                                    if (start_time.equals(end_time)) {
                                        showToast("您没有车牌支付信息");
                                    } else {
                                        ParkingPriceBean parkingPriceBean = new ParkingPriceBean();
                                        parkingPriceBean.setStart_date(start_time);
                                        parkingPriceBean.setEnd_date(end_time);
                                        parkingPriceBean.setPrice(fee);
                                        parkingPriceBean.setRecord_id(record_id);
                                        parkingPriceBean.setAttach(attach);
                                        parkingPriceBean.setOperatorId(SharedPreferencesUtils.getString(getApplicationContext(), "operateId"));
                                        Intent mIntent = new Intent(getApplicationContext(), FeeHomeActivity.class);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable(SER_KEY, parkingPriceBean);
                                        mBundle.putInt("position", 0);
                                        mBundle.putInt("type", 2);
                                        mIntent.putExtras(mBundle);
                                        startActivity(mIntent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                showToast(response.getResultMsg());
                            }
                        }
                    });
        } else {
            showToast(getResources().getString(R.string.enter_your_plate));
        }
    }

    /**
     * The socket is released every time the screen stops, including right after finish() following
     * a fee answer.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (client != null) {
            client.onRelease();
        }
    }

}
